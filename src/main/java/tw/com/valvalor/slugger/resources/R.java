package tw.com.valvalor.slugger.resources;

public final class R {
  public static final class string {
    public static final int app_id=0x7f090169;
    public static final int app_name=0x7f09016a;
    public static final int gcm_defaultSenderId=0x7f090173;
    public static final int google_app_id=0x7f090175;
    public static final int pp_app_id=0x7f090180;
    public static final int pp_app_key=0x7f090181;
    public static final int pp_app_secret=0x7f090182;
  }
}
