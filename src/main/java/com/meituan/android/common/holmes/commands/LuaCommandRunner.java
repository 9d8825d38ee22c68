package com.meituan.android.common.holmes.commands;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.holmes.HolmesContext;
import com.meituan.android.common.holmes.Reporter;
import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.cloner.CloneUtil;
import com.meituan.android.common.holmes.scanner.DbScanner;
import com.meituan.android.common.holmes.scanner.PermissionScanner;
import com.meituan.android.common.holmes.scanner.SharedPrefsScanner;
import com.meituan.android.common.moon.LuaEngine;
import com.meituan.android.common.moon.LuaFunction;
import com.meituan.android.common.moon.LuaResult;
import com.meituan.android.common.moon.function.upload.UploadUtil;

import java.util.Map;

public class LuaCommandRunner {

    // Task name of the running script and the data its report functions produced
    private static ThreadLocal<Pair<String, Data>> threadContext = new ThreadLocal<>();

    static {
        LuaEngine.registerFunction("getContext", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                return HolmesContext.getContext();
            }
        });

        LuaEngine.registerFunction("addInfo", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length < 1) {
                    return false;
                }
                HolmesContext.getInfos().add(args[0].toString());
                return true;
            }
        });

        LuaEngine.registerFunction("logLocal", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length < 1) {
                    return false;
                }
                BabelLogger.logLocal("holmes", args[0].toString());
                return true;
            }
        });

        LuaEngine.registerFunction("uploadFileAsync", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length < 1) {
                    return false;
                }
                final String taskName = threadContext.get().first;
                final String localPath = args[0].toString();
                UploadUtil.upload(localPath, new UploadUtil.UploadCallback() {
                    @Override
                    public void onSuccess(String link) {
                        Data data = new Data(taskName, "link");
                        data.addLink(link);
                        Reporter.reportData(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        Data data = new Data(taskName, "default");
                        data.addError(error);
                        Reporter.reportData(data);
                    }
                });
                return true;
            }
        });

        LuaEngine.registerFunction("reportSp", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length < 1) {
                    return false;
                }
                String spName = args[0].toString();
                String keys = null;
                if (args.length >= 2) {
                    keys = args[1].toString();
                }

                String taskName = threadContext.get().first;
                Data data = new Data(taskName, "sp");
                data.setResultMap(SharedPrefsScanner.scan(spName, keys));
                threadContext.set(Pair.create(taskName, data));
                return true;
            }
        });

        LuaEngine.registerFunction("reportInternalDb", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length < 2) {
                    return false;
                }
                String dbName = args[0].toString();
                String keys = args[1].toString();

                String taskName = threadContext.get().first;
                Data data = new Data(threadContext.get().first, "db");
                data.setMapList(DbScanner.scan(dbName, keys, "0"));
                threadContext.set(Pair.create(taskName, data));
                return true;
            }
        });

        LuaEngine.registerFunction("reportExternalDb", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length < 2) {
                    return false;
                }
                String dbName = args[0].toString();
                String keys = args[1].toString();

                String taskName = threadContext.get().first;
                Data data = new Data(threadContext.get().first, "db");
                data.setMapList(DbScanner.scan(dbName, keys, "1"));
                threadContext.set(Pair.create(taskName, data));
                return true;
            }
        });

        LuaEngine.registerFunction("reportPermission", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                String taskName = threadContext.get().first;
                Data data = new Data(taskName, "permission");
                String permissionList = null;
                if (args.length >= 1) {
                    permissionList = args[0].toString();
                }
                data.setResultMap(PermissionScanner.scan(permissionList));
                threadContext.set(Pair.create(taskName, data));
                return true;
            }
        });

        LuaEngine.registerFunction("reportSimpleObject", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length < 2) {
                    return false;
                }
                String taskName = threadContext.get().first;
                Data data = new Data(taskName, "object");
                String name = args[0].toString();
                Object clone = CloneUtil.cloneObject(args[1]);
                data.addOriginalObject(name, clone);
                threadContext.set(Pair.create(taskName, data));
                return true;
            }
        });

        LuaEngine.registerFunction("report", new LuaFunction() {
            @Override
            public Object call(Object[] args) {
                if (args.length <= 0) {
                    return false;
                }
                String taskName = threadContext.get().first;
                Data data = new Data(taskName, "text");
                String s = "null";
                if (args[0] != null) {
                    s = args[0].toString();
                }
                data.setText(s);
                threadContext.set(Pair.create(taskName, data));
                return true;
            }
        });
    }

    @Nullable
    public static Data runLua(@NonNull String taskName, @Nullable Map<String, String> serverArgs, Object... luaArgs) {
        Data data = new Data(taskName, "default");
        threadContext.set(Pair.create(taskName, (Data) null));
        if (serverArgs == null) {
            data.addError("server args is null");
            return data;
        }
        String realCode = serverArgs.get("luaRealCode");
        if (TextUtils.isEmpty(realCode)) {
            data.addError("lua real code not found");
            String luaCode = serverArgs.get("luaCode");
            data.addError("lua code is: " + luaCode);
            String luaKey = serverArgs.get("luaKey");
            data.addError("lua key is: " + luaKey);
            return data;
        }
        LuaResult luaResult = LuaEngine.execute(realCode, luaArgs);
        Data realData = threadContext.get().second;
        if (realData == null) {
            if (luaResult != null && luaResult.errorMessage != null) {
                data.addError(luaResult.errorMessage);
                return data;
            }
            return null;
        }
        if (luaResult != null && luaResult.errorMessage != null) {
            realData.addError(luaResult.errorMessage);
        }
        return realData;
    }

}
