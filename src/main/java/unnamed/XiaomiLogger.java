/*
 * Logger that writes both messages and errors, with their throwable, to the Android log at verbose
 * level under the tag "xiaomi".
 */
package unnamed;

import android.util.Log;

public class XiaomiLogger implements Logger {
   private String tag = "xiaomi";

   @Override
   public void logMessage(String message) {
      Log.v(this.tag, message);
   }

   @Override
   public void logError(String message, Throwable error) {
      Log.v(this.tag, message, error);
   }
}
