/*
 * Builds shell command lines that run a class from RemoteTools.jar through app_process, and runs
 * them with ScanFinishListener.runCommand, turning each ShellResult into a Boolean success for the
 * caller. The command prefix is built once and cached in a static field; each call appends the
 * action, the quoted package name and " &".
 */
package com.ucweb.master.remote;

import android.text.TextUtils;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.base.util.FileChecks;
import com.ucweb.base.util.StringUtils;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.base.command.ShellResult;

import java.io.File;

public final class RemoteShell {
   private static final String classpathCommand = FileChecks.workDir + File.separator + "RemoteTools.jar";
   /**
    * Empty until the first buildCommand call fills it; later calls reuse it.
    */
   private static String cachedCommand = "";

   public static BackgroundTask forceStopPackage(String packageName, final ResultCallback<Boolean> callback) {
      String cmd = buildCommand("forceStopPackage", packageName);
      return ScanFinishListener.runCommand(cmd, true, new ResultCallback() {
         @Override
         public final void onResult(Object result) {
            ShellResult remoteResult = (ShellResult)result;
            callback.onResult(remoteResult.isSuccess());
         }
      });
   }

   public static BackgroundTask cleanAppCache(String packageName, final ResultCallback<Boolean> callback) {
      String cmd = buildCommand("cleanAppCache", packageName);
      return ScanFinishListener.runCommand(cmd, true, new ResultCallback() {
         @Override
         public final void onResult(Object result) {
            ShellResult remoteResult = (ShellResult)result;
            // The callback may be null here, and the result is then dropped.
            if (callback != null) {
               callback.onResult(remoteResult.isSuccess());
            }
         }
      });
   }

   private static String buildCommand(String action, String packageName) {
      if (TextUtils.isEmpty(cachedCommand)) {
         StringBuilder builder = new StringBuilder();
         builder.append("export CLASSPATH=").append(classpathCommand);
         // The library path is added only when the version check passes for 14.
         if (VersionCheck.isAtLeast(14)) {
            builder.append(" LD_LIBRARY_PATH=/vendor/lib:/system/lib");
         }

         builder.append(StringUtils.separator).append("app_process ").append(FileChecks.workDir).append(" com.ucweb.master.remotetools.RemoteTools ");
         cachedCommand = builder.toString();
      }

      // For the action "cleanAppCache" and the package p, this yields the cached prefix followed
      // by "cleanAppCache 'p' &".
      return StringUtils.concat(cachedCommand, action, " ", quoteArgument(packageName), " &");
   }

   // Wraps the argument in single quotes so the shell passes it through literally.
   private static String quoteArgument(String argument) {
      if (argument == null) {
         return null;
      }
      // Each single quote becomes '\'' so it closes, escapes and reopens the quoting: a'b becomes
      // 'a'\''b'.
      return "'" + argument.replace("'", "'\\''") + "'";
   }
}
