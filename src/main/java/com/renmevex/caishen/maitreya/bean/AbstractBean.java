/*
 * Serializable parent type for the response beans; it adds no fields or behaviour.
 */
package com.renmevex.caishen.maitreya.bean;

import java.io.Serializable;

/**
 * 序列化基类，类中的属性一定要跟服务端交换过来的字段的名字一样！
 * 
 */

public abstract class AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
