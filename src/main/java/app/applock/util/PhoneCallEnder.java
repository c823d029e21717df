package app.applock.util;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers that end the current call by several routes; none of them throws, and failures
 * only print a stack trace.
 */
public class PhoneCallEnder {

    // 通过反射获取 TelephonyService 接口来结束通话，失败时改用 shell 命令。
    @SuppressWarnings("unused")
    public static void endCall(final Context context) {
        // Stays false when no service reference is obtained or endCall throws, and that is what
        // triggers the shell route below.
        boolean isEnd = false;
        // 获取 TelephonyService
        TelephonyService its = getTelephonyService(context);
        if (its != null) {
            try {
                // 通过 TelephonyService 的引用调用 TelephonyService 的 endCall() 方法，来终结来电或者正在通话中的电话。
                isEnd = its.endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(!isEnd){
            // Runs the shell command off the caller's thread; a new single-thread executor is
            // created on each fallback and shut down once the command has run, so its thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    endCallViaShell();
                }
            });
            executor.shutdown();
        }
    }

    // TelephonyManager 的 getITelephony() 不能直接调用，这就需要使用 Reflection 技术来调用 getITelephony() 方法，
    // 然后通过反射获取到的 TelephonyService 的引用来调用结束电话的方法。
    private static TelephonyService getTelephonyService(Context context){
        // 通过 telephony service 来获取 service
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //声明 TelephonyService
        TelephonyService its = null;
        // Returns null when the system service is unavailable or any reflective step fails, so
        // callers must null-check.
        if (telMgr != null) {
            //声明 Class telMgrClass
            Class<TelephonyManager> telMgrClass = null;
            try {
                // 通过Class.forName方法，获取到telMgr中的Class
                telMgrClass = (Class<TelephonyManager>) Class.forName(telMgr.getClass().getName());
                // 声明 Method ITelephony 方法
                Method imethod;
                try {
                    // 调用Class的getDeclaredMethod() 方法，使用反射，获取到getITelephony() 方法
                    imethod = telMgrClass.getDeclaredMethod("getITelephony");
                    // 设置访问TelephonyService 权限。
                    imethod.setAccessible(true);
                    // 通过 getITelephony() 方法获取到TelephonyService 的实例。
                    its = (TelephonyService) imethod.invoke(telMgr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return its;
    }
    // 使用 shell 命令实现的结束电话方法。
    @SuppressWarnings("unused")
    private static void endCallViaShell() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runtime.exec splits the command on whitespace, so the trailing newline never becomes
            // an argument; the process output is neither read nor waited for.
            runtime.exec("service call phone 5 \n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, including a null proxy from getITelephony, or no telephony service yields false
     * with nothing logged.
     */
    public static boolean tryEndCall(final Context context)  {
        boolean isEnd = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                Class<TelephonyManager> managerClass = (Class<TelephonyManager>) Class.forName(telephonyManager.getClass().getName());
                Method method = managerClass.getDeclaredMethod("getITelephony");
                method.setAccessible(true);
                Object objStub = method.invoke(telephonyManager); // 获取ITelephony的代理对象

                // Looks up endCall on the proxy's concrete class, so no cast to TelephonyService
                // is needed on this route.
                Class<?> proxyClass = Class.forName(objStub.getClass().getName());
                Method endCallMethod = proxyClass.getDeclaredMethod("endCall");
                endCallMethod.invoke(objStub);
                isEnd = true;
            }
        } catch (Exception e) {
        }
        return isEnd;
    }

    public static void endCallViaServiceManager(Context context) {
        // 获取 ITelephony 接口
        try {
            // 通过 ClassLoader 动态加载 ServiceManager
            Class<?> serviceManagerClass = context.getClassLoader().loadClass("android.os.ServiceManager");
            // getService is static, hence the null receiver in invoke.
            Method getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", String.class);
            // 通过反射获取 IBinder
            IBinder binder = (IBinder) getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE);
            // 使用 IBinder 获取 TelephonyService 接口
            TelephonyService telephonyService = TelephonyService.Stub.asInterface(binder);
            // 调用 ITelephony 的方法
            telephonyService.endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void endCallByVersion(Context context) {
        // From M onward the binder comes straight from ServiceManager via getMethod, which finds
        // public inherited methods too; older releases use the TelephonyManager route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 通过 Class.forName 加载 ServiceManager
                Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
                Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);

                // 通过反射获取 IBinder
                IBinder binder = (IBinder) getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE);

                // 使用 IBinder 获取 TelephonyService 接口
                TelephonyService telephonyService = TelephonyService.Stub.asInterface(binder);

                // 调用 ITelephony 的方法
                telephonyService.endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            {
                try {
                    // Looks on TelephonyManager.class itself, not the runtime class, so a method
                    // declared only on a subclass is not found; a null manager makes invoke throw,
                    // caught below.
                    Method m = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
                    m.setAccessible(true);
                    TelephonyService telephonyService = (TelephonyService) m.invoke(telephonyManager, (Object[]) null);
                    telephonyService.endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
