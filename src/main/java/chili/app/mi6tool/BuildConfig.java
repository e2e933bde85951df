package chili.app.mi6tool;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
