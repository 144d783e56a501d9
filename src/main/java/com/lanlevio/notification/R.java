package com.lanlevio.notification;

public final class R {
   private R() {
   }

   public static final class drawable {
      public static int ic_key = 2131230904;

      private drawable() {
      }
   }
}
