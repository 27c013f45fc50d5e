package com.belsanor.netease.utils;

public class CNViewPageUtils {

}
