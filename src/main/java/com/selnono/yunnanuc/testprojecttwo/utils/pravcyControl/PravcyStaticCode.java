package com.selnono.yunnanuc.testprojecttwo.utils.pravcyControl;

/**
 * 描述:权限静态常量类
 */
public final class PravcyStaticCode {
    /** 拍照和存储权限的code */
    public final static int HASPRAVCY_PHOTOSAVE  = 601;
    /** 录音和存储权限的code */
    public final static int HASPRAVCY_VOICESAVE  = 602;
    /** 蓝牙权限的code */
    public final static int HASPRAVCY_BLUE  = 603;
    /** 存储权限的code */
    public final static int HASPRAVCY_SAVE  = 604;


    // 所有权限状态
    /** 拍照权限的code */
    public final static int PRAVCY_PHOTO  = 701;
    /** 录音权限的code */
    public final static int PRAVCY_VOICE  = 702;
    /** 存储权限的code */
    public final static int PRAVCY_SAVE  = 703;
    /** 蓝牙权限的code */
    public final static int PRAVCY_BLUE  = 704;
}
