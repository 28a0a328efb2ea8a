package com.Galvavia.Dwear.model;

/**
 * Reply type of Heart/SaveHeart. Nothing reads it.
 */
public class SaveHeartReturnModel {
}
