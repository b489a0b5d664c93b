package com.ucweb.data;

/**
 * Base of the plain data services that hold no listeners.
 */
public abstract class BaseData
{
}
