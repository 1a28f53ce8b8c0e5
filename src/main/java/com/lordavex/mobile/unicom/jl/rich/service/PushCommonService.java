/*
 * Subclasses the push library's JCommonService and adds no members, so it behaves exactly like
 * that class.
 */
package com.lordavex.mobile.unicom.jl.rich.service;

import cn.jpush.android.service.JCommonService;

public class PushCommonService extends JCommonService{
}
