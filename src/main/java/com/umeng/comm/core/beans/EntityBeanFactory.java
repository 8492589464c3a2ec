/*
 * Declares an empty class with no fields or methods.
 */
package com.umeng.comm.core.beans;

public class EntityBeanFactory {

}
