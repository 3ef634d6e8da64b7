package com.example;

/**
 * Automatic field for accessing the BuildConfig fields. This avoids the need to write
 * reflection code.
 */
@SuppressWarnings("all")
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.tournaments.velorix";

  public static final String BUILD_TYPE = "release";

  public static final String FIREBASE_PROJECT_ID = "velorix-tournaments";

  public static final String FIREBASE_DATABASE_URL = "https://velorix-tournaments-default-rtdb.asia-southeast1.firebasedatabase.app";

  public static final String SPACEPAY_PUBLIC_KEY = "DEFAULT_SPACEPAY_PUBLIC_KEY";

  public static final String SPACEPAY_SECRET_KEY = "DEFAULT_SPACEPAY_SECRET_KEY";

  public static final String RAZORPAY_KEY_ID = "DEFAULT_RAZORPAY_KEY_ID";

  public static final String RAZORPAY_KEY_SECRET = "DEFAULT_RAZORPAY_KEY_SECRET";

  public static final String FENLANO_API_KEY = "DEFAULT_FENLANO_API_KEY";

  public static final String TELEGRAM_BOT_TOKEN = "DEFAULT_TELEGRAM_BOT_TOKEN";

  public static final String ADMIN_TELEGRAM_CHAT_ID = "DEFAULT_ADMIN_TELEGRAM_CHAT_ID";

  public static final String OWNER_ALERT_WEBHOOK = "DEFAULT_OWNER_ALERT_WEBHOOK";

  public static final String OWNER_WHATSAPP_NUMBER = "DEFAULT_OWNER_WHATSAPP_NUMBER";

  public static final String MONITOR_INTERVAL_MINUTES = "3";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "V1-0.0-Dev";
}
