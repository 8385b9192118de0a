package com.garmelin.dutyfreecn;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 二维码识别(扫码处理)
 */
public class CaptureActivityAnyOrientation extends CaptureActivity {
}
