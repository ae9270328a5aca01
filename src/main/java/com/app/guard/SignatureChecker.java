/*
 * Reads the app's own signing certificates, hashes the first one's text form and, if that hash
 * differs from a fixed expected value, ends the process on the main thread after a random delay.
 */
package com.app.guard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureChecker {
    /**
     * 检测本应用是否为正版的安装包
     */
    public static void checkSignature(Context aContext) {
        Signature[] signatures = null;
        try {
			/*
			 * 通过包管理器获得应用包的信息，
			 * 包括应用Mainfest信息和签名
			 * 但需要传入标记 PackageManager.GET_SIGNATURES ,
			 * 才能获得签名信息
			 */
            PackageInfo packageInfo =
                    aContext.getPackageManager().
                            getPackageInfo(aContext.getPackageName(),
                                    PackageManager.GET_SIGNATURES);

            //从包的信息中获得签名数组
            signatures = packageInfo.signatures;
        } catch (Exception e) {
        }

        //校验数组第一个元素的hashcode
        //无法取得签名时不视为校验失败
        boolean isSignatureOK = true;
        if (signatures != null && signatures[0] != null) {
            String signatureStr = signatures[0].toCharsString();
            if (signatureStr != null) {

                String originalCode = "1064545897";
                // toCharsString gives the certificate bytes as hex text, so a different signing
                // certificate almost surely gives a different String.hashCode.
                int originalHashCode = Integer.valueOf(originalCode);
                int currentHashCode = signatureStr.hashCode();

                //校验签名的hashcode
                if (currentHashCode != originalHashCode) {
                    isSignatureOK = false;
                }
            }
        }

        //如果签名校验不通过
        //随机等待2到6秒，然后强制退出
        if (!isSignatureOK) {
            // Posting to the main looper lets the method return at once from any calling thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // nextInt(5) yields 0 to 4, so a draw of 3 gives 1000 * (3 + 2) = 5000 ms.
            int delayTime = 1000 * (new Random().nextInt(5) + 2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the whole process, not just the current activity.
                    System.exit(0);
                }
            }, delayTime);
        }

    }
}
