/*
 * Declares an empty class with no fields or methods.
 */
package com.lordator.postcard.myorder.bo;

public class MyOrderBo {

}
