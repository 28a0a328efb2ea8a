package com.Galvavia.Dwear.model;

/**
 * Body type of Step/StepByData. Nothing fills it.
 */
public class StepRequestModel {
}
