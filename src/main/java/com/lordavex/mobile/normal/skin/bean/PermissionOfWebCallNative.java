package com.lordavex.mobile.normal.skin.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 访问原生能力的权限：组件名（name）及其可调用的命令（command[].action），
 * 服务端 getWebNativeInfo.do 的 DATA 每一项即为一个本对象
 */
public class PermissionOfWebCallNative {
    private String name;
    private List<CommandBean> command;

    public PermissionOfWebCallNative() {
    }

    /**
     * 一次调用所请求的权限：组件名与一个命令
     */
    public PermissionOfWebCallNative(String name, String action) {
        this.name = name;
        this.command = new ArrayList<>();
        CommandBean commandBean = new CommandBean();
        commandBean.action = action;
        this.command.add(commandBean);
    }

    public String getName() {
        return name;
    }

    public List<CommandBean> getCommand() {
        return command;
    }

    /**
     * 指明了组件且至少有一个命令时才可调用该组件
     */
    public boolean canCallingComponent() {
        if (TextUtils.isEmpty(name) || command == null) {
            return false;
        }
        for (CommandBean commandBean : command) {
            if (commandBean != null && !TextUtils.isEmpty(commandBean.getAction())) {
                return true;
            }
        }
        return false;
    }

    public static class CommandBean {
        private String action;

        public String getAction() {
            return action;
        }
    }
}
