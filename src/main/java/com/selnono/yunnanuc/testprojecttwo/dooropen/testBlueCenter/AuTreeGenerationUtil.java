/*
 * Declares an empty public class with no fields or methods.
 */
package com.selnono.yunnanuc.testprojecttwo.dooropen.testBlueCenter;

public class AuTreeGenerationUtil {}
