package com.galnorel.twisohu.model.pojo;

/**
 * id 列表的一项; 只计数, 不读字段.
 */
public class Id {
}
