package com.lormeno.shu_push;

// hnoticesearch의 mGroupCollection 항목 타입. 이 앱 부분에서는 아무 멤버도 쓰지 않는다.
public class GroupEntity {
}
