package com.galnorel.twisohu.model.pojo;

/**
 * The base data class for status data that have all the status data
 */
public abstract class BaseData {

    /**
     * To judge if a BaseData object is really equal with the input object
     *
     * @param obj the input object that need to compare
     * @return true if the object are really equal.
     */
    abstract public boolean realEquals(Object obj);
}
