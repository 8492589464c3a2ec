package com.umeng.comm.core.beans;

public class EntityBeanFactory {

}
