package com.Galvavia.Dwear.model;

/**
 * Reply type of Step/StepByData. Nothing reads it.
 */
public class StepReturnModel {
}
