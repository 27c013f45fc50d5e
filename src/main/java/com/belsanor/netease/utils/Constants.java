package com.belsanor.netease.utils;

public class Constants {


    /**
     * 屏幕宽度
     */
    public static int WSCREEN;


}
