package com.garretix.popoutlib.model;

/**
 * 功能描述<br>
 * Model 顶级抽象
 */

public class BaseModel {
}
