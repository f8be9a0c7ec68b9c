package com.lordator.postcard.mycommunication.entity;

/**
 * 区
 */
public class AreaAddress extends Address {

}
