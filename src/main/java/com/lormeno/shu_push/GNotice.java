package com.lormeno.shu_push;

import android.app.Activity;

// 다른 화면이나 푸시 알림이 Intent로 여는 화면. 이 앱 부분에서는 아무 멤버도 쓰지 않는다.
public class GNotice extends Activity {
}
