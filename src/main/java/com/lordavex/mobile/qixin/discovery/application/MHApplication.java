/*
 * Empty application class whose behavior comes entirely from App.
 */
package com.lordavex.mobile.qixin.discovery.application;

import com.lordavex.mobile.normal.skin.application.App;

public class MHApplication extends App  {

}
