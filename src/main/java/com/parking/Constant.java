/*
 * App-wide constants: the image directory on external storage and the WeChat app id.
 */
package com.parking;

import android.os.Environment;

/**
 * 定义程序中常用的常量
 */
public class Constant {

    // 图片文件目录
    public static String imagfile_Dir = Environment.getExternalStorageDirectory() + "//ParkingDemo//.nomedia//";
    
    /**
     * Passed to WXAPIFactory.createWXAPI by the payment callback activity.
     */
    public static String APP_ID = "";
}
