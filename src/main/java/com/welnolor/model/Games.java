/*
 * Holds one game's settings as a plain mutable bean: identity fields, on/off switches and counts
 * for ad display, one priority string and one rotation flag per ad format, credit counters, and
 * groups of provider settings sorted by field prefix. Every field starts with a default, so a new
 * instance is usable before any setter runs. The getters and setters have no logic and do no range
 * checks, except that the four priority getters turn a stored null into an empty string. toString
 * builds a multi-line dump, one field per line, wrapping most String fields and a few non-String
 * ones in single quotes. Nothing here is synchronized, so any sharing between threads has to be
 * coordinated by the callers.
 */
package com.welnolor.model;

/**
 * Holds the configuration data of a game.
 */
public class Games {

    /**
     * objectId has no initializer, so it stays null until setObjectId runs, unlike packageName and
     * name, which start as empty strings; toString prints the word null in that case because
     * String concatenation renders a null reference that way.
     */
    private String objectId, packageName = "", name = "";
    /**
     * code starts at 1 and interstitial_frequency at 3; these defaults apply only to new
     * instances, and the setters accept any int, including zero or negative values.
     */
    private int code = 1, interstitial_frequency = 3;
    /**
     * A new instance starts unpublished, so published stays false until setPublished(true) is
     * called.
     */
    private boolean published = false;
    /**
     * Each of the three interstitial switches and banner_open starts true, so these behaviours are
     * on by default and have to be turned off explicitly.
     */
    private boolean interstitial_open = true;
    private boolean interstitial_resume = true;
    private boolean interstitial_close = true;
    private boolean banner_open = true;

    /**
     * The priority strings start empty; a setter can later store null, and the matching getter
     * then hands back an empty string instead, while toString still shows the raw null.
     */
    private String priority_inout = "";
    private String priority_interstitial = "";
    private String priority_video = "";
    private String priority_banner = "";

    /**
     * All four rotation flags start false; they are plain booleans even though toString wraps them
     * in quotes, e.g. rotation_inout='false'.
     */
    private boolean rotation_inout = false;
    private boolean rotation_interstitial = false;
    private boolean rotation_video = false;
    private boolean rotation_banner = false;

    /**
     * The four credit counters start at zero, video_time starts at 4 and video_frequency at 3;
     * there are no upper or lower bounds on any of them.
     */
    private int interstitial_credit = 0, banner_credit = 0, credit = 0, video_credit = 0, video_time = 4, video_frequency = 3;

    /**
     * ga_debug defaults to true while ga_enabled defaults to false, so a new instance has the
     * debug flag set even though the group itself is off.
     */
    private boolean ga_enabled = false, ga_debug = true;
    private String ga_id = "", ga_id_cc = "";
    private boolean ga_exception = true;
    private boolean ga_exception_thread = true;
    private boolean ga_enabled_period = true;
    /**
     * ga_period is an independent int with a default of 2; no rule ties it to ga_enabled_period
     * here.
     */
    private int ga_period = 2;

    private boolean cb_enabled = false;
    private String cb_app_id = "";
    private String cb_app_signature = "";
    private boolean cb_enabled_percent = false;
    /**
     * cb_percent holds a fraction rather than a whole percent: 1 / 100.0 is a double division
     * giving 0.01, whereas 1 / 100 would be integer division giving 0, which would widen to 0.0.
     */
    private double cb_percent = 1 / 100.0;
    private boolean cb_unique = false;
    private boolean cb_account = false;

    private boolean am_enabled = false;
    private String am_app_id = "";
    private String am_banner_id = "", am_banner_native_id = "";
    private String am_interstitial_id = "";
    private String am_review_id = "";
    private String am_native_id = "";
    /**
     * am_banner_type, am_banner_style and am_native_template are untyped int codes that start at
     * 0, and the setters do not check them against any set of allowed values.
     */
    private int am_banner_type = 0;
    private int am_banner_style = 0;
    private int am_native_template = 0;
    /**
     * am_banner_w and am_banner_h have no initializer and so take the Java int default of 0 until
     * they are set.
     */
    private int am_banner_w, am_banner_h;

    private boolean fb_enabled = false;
    private String fb_id = "";

    private boolean ua_enabled = false;
    private boolean ua_debug = false;
    private String ua_game_id = "";
    /**
     * The two placement strings are the only String fields with non-empty defaults, "video" and
     * "rewardedVideo", so callers get these names unless they are overwritten.
     */
    private String ua_placement_video = "video";
    private String ua_placement_rewarded = "rewardedVideo";

    private boolean vg_enabled = false;
    private String vg_app_id = "";

    // Getters & setters.
    public String getObjectId() {
        // Returns null on a fresh instance, because objectId is the one String field left without
        // a default.
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getInterstitial_frequency() {
        return interstitial_frequency;
    }

    /**
     * Stores the value as given, so a caller that divides by or counts modulo this frequency has
     * to guard against 0 itself.
     */
    public void setInterstitial_frequency(int interstitial_frequency) {
        this.interstitial_frequency = interstitial_frequency;
    }

    public boolean isInterstitial_open() {
        return interstitial_open;
    }

    public void setInterstitial_open(boolean interstitial_open) {
        this.interstitial_open = interstitial_open;
    }

    public boolean isInterstitial_resume() {
        return interstitial_resume;
    }

    public void setInterstitial_resume(boolean interstitial_resume) {
        this.interstitial_resume = interstitial_resume;
    }

    public boolean isInterstitial_close() {
        return interstitial_close;
    }

    public void setInterstitial_close(boolean interstitial_close) {
        this.interstitial_close = interstitial_close;
    }

    public int getInterstitial_credit() {
        return interstitial_credit;
    }

    public void setInterstitial_credit(int interstitial_credit) {
        this.interstitial_credit = interstitial_credit;
    }

    public int getBanner_credit() {
        return banner_credit;
    }

    public void setBanner_credit(int banner_credit) {
        this.banner_credit = banner_credit;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getVideo_credit() {
        return video_credit;
    }

    public void setVideo_credit(int video_credit) {
        this.video_credit = video_credit;
    }

    public int getVideo_time() {
        return video_time;
    }

    public void setVideo_time(int video_time) {
        // No validation happens here, so a negative or zero video_time is stored unchanged.
        this.video_time = video_time;
    }

    public int getVideo_frequency() {
        return video_frequency;
    }

    public void setVideo_frequency(int video_frequency) {
        this.video_frequency = video_frequency;
    }

    public boolean isCb_enabled() {
        return cb_enabled;
    }

    public void setCb_enabled(boolean cb_enabled) {
        this.cb_enabled = cb_enabled;
    }

    public String getCb_app_id() {
        return cb_app_id;
    }

    public void setCb_app_id(String cb_app_id) {
        this.cb_app_id = cb_app_id;
    }

    public String getCb_app_signature() {
        return cb_app_signature;
    }

    public void setCb_app_signature(String cb_app_signature) {
        this.cb_app_signature = cb_app_signature;
    }

    public boolean isCb_enabled_percent() {
        return cb_enabled_percent;
    }

    public void setCb_enabled_percent(boolean cb_enabled_percent) {
        this.cb_enabled_percent = cb_enabled_percent;
    }

    /**
     * Returns the stored fraction, for example 0.01 by default, not a value scaled to 100.
     */
    public double getCb_percent() {
        return cb_percent;
    }

    /**
     * Any double is accepted, including values above 1 or below 0 and NaN.
     */
    public void setCb_percent(double cb_percent) {
        this.cb_percent = cb_percent;
    }

    public boolean isAm_enabled() {
        return am_enabled;
    }

    public void setAm_enabled(boolean am_enabled) {
        this.am_enabled = am_enabled;
    }

    public String getAm_banner_id() {
        return am_banner_id;
    }

    /**
     * Any string passes through, null included, since none of the non-priority setters or getters
     * replaces null with a default.
     */
    public void setAm_banner_id(String am_banner_id) {
        this.am_banner_id = am_banner_id;
    }

    public String getAm_interstitial_id() {
        return am_interstitial_id;
    }

    public void setAm_interstitial_id(String am_interstital_id) {
        this.am_interstitial_id = am_interstital_id;
    }

    public String getAm_review_id() {
        return am_review_id;
    }

    public void setAm_review_id(String am_review_id) {
        this.am_review_id = am_review_id;
    }

    public boolean isUa_enabled() {
        return ua_enabled;
    }

    public void setUa_enabled(boolean ua_enabled) {
        this.ua_enabled = ua_enabled;
    }

    public String getUa_game_id() {
        return ua_game_id;
    }

    public void setUa_game_id(String ua_game_id) {
        this.ua_game_id = ua_game_id;
    }

    public String getUa_placement_video() {
        return ua_placement_video;
    }

    public void setUa_placement_video(String ua_placement_video) {
        this.ua_placement_video = ua_placement_video;
    }

    public String getUa_placement_rewarded() {
        return ua_placement_rewarded;
    }

    public void setUa_placement_rewarded(String ua_placement_rewarded) {
        this.ua_placement_rewarded = ua_placement_rewarded;
    }


    public boolean isCb_unique() {
        return cb_unique;
    }

    public void setCb_unique(boolean cb_unique) {
        this.cb_unique = cb_unique;
    }


    public boolean isCb_account() {
        return cb_account;
    }

    public void setCb_account(boolean cb_account) {
        this.cb_account = cb_account;
    }

    public boolean isGa_enabled() {
        return ga_enabled;
    }

    public void setGa_enabled(boolean ga_enabled) {
        this.ga_enabled = ga_enabled;
    }

    public boolean isGa_debug() {
        return ga_debug;
    }

    public void setGa_debug(boolean ga_debug) {
        this.ga_debug = ga_debug;
    }

    public String getGa_id() {
        return ga_id;
    }

    public void setGa_id(String ga_id) {
        this.ga_id = ga_id;
    }

    public boolean isGa_exception() {
        return ga_exception;
    }

    public void setGa_exception(boolean ga_exception) {
        this.ga_exception = ga_exception;
    }

    public boolean isGa_exception_thread() {
        return ga_exception_thread;
    }

    public void setGa_exception_thread(boolean ga_exception_thread) {
        this.ga_exception_thread = ga_exception_thread;
    }

    public boolean isGa_enabled_period() {
        return ga_enabled_period;
    }

    public void setGa_enabled_period(boolean ga_enabled_period) {
        this.ga_enabled_period = ga_enabled_period;
    }

    public int getGa_period() {
        return ga_period;
    }

    /**
     * Any int is accepted, with no link to the ga_enabled_period switch.
     */
    public void setGa_period(int ga_period) {
        this.ga_period = ga_period;
    }

    public boolean isUa_debug() {
        return ua_debug;
    }

    public void setUa_debug(boolean ua_debug) {
        this.ua_debug = ua_debug;
    }

    public boolean isVg_enabled() {
        return vg_enabled;
    }

    public void setVg_enabled(boolean vg_enabled) {
        this.vg_enabled = vg_enabled;
    }

    public String getVg_app_id() {
        return vg_app_id;
    }

    public void setVg_app_id(String vg_app_id) {
        this.vg_app_id = vg_app_id;
    }

    public boolean isFb_enabled() {
        return fb_enabled;
    }

    public void setFb_enabled(boolean fb_enabled) {
        this.fb_enabled = fb_enabled;
    }

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getAm_app_id() {
        return am_app_id;
    }

    public void setAm_app_id(String am_app_id) {
        this.am_app_id = am_app_id;
    }

    public String getAm_native_id() {
        return am_native_id;
    }

    public void setAm_native_id(String am_native_id) {
        this.am_native_id = am_native_id;
    }

    public int getAm_native_template() {
        return am_native_template;
    }

    public void setAm_native_template(int am_native_template) {
        this.am_native_template = am_native_template;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getPriority_inout() {
        // The null check means callers never get null from this getter, even after
        // setPriority_inout(null), and can call methods such as isEmpty() on the result directly.
        return priority_inout != null ? priority_inout : "";
    }

    public void setPriority_inout(String priority_inout) {
        // null is stored as it is, and only the getter hides it; toString shows
        // priority_inout='null' in that case.
        this.priority_inout = priority_inout;
    }

    public String getPriority_interstitial() {
        // Same null-to-empty rule as getPriority_inout, so a null stored through the setter reads
        // back as "".
        return priority_interstitial != null ? priority_interstitial : "";
    }

    public void setPriority_interstitial(String priority_interstitial) {
        this.priority_interstitial = priority_interstitial;
    }

    public String getPriority_video() {
        // Same null-to-empty rule as the other priority getters.
        return priority_video != null ? priority_video : "";
    }

    public void setPriority_video(String priority_video) {
        this.priority_video = priority_video;
    }

    public String getPriority_banner() {
        // Same null-to-empty rule; this is the last of the four getters that change a stored value
        // rather than return it as is.
        return priority_banner != null ? priority_banner : "";
    }

    public void setPriority_banner(String priority_banner) {
        this.priority_banner = priority_banner;
    }

    public int getAm_banner_type() {
        // Returns the raw code, 0 unless it has been set; what each number means is not defined in
        // this class.
        return am_banner_type;
    }

    public void setAm_banner_type(int am_banner_type) {
        this.am_banner_type = am_banner_type;
    }

    public int getAm_banner_style() {
        return am_banner_style;
    }

    public void setAm_banner_style(int am_banner_style) {
        this.am_banner_style = am_banner_style;
    }

    public int getAm_banner_h() {
        // Returns 0 on a fresh instance, since am_banner_h has no initializer.
        return am_banner_h;
    }

    public void setAm_banner_h(int am_banner_h) {
        this.am_banner_h = am_banner_h;
    }

    public int getAm_banner_w() {
        return am_banner_w;
    }

    public void setAm_banner_w(int am_banner_w) {
        // Width and height are set separately, so a caller that sets only one leaves the other at
        // its old value, or at 0 if it was never set.
        this.am_banner_w = am_banner_w;
    }

    public boolean isBanner_open() {
        return banner_open;
    }

    public void setBanner_open(boolean banner_open) {
        // banner_open defaults to true, so this setter is what turns the banner off.
        this.banner_open = banner_open;
    }

    public boolean isRotation_interstitial() {
        return rotation_interstitial;
    }

    public void setRotation_interstitial(boolean rotation_interstitial) {
        this.rotation_interstitial = rotation_interstitial;
    }

    public boolean isRotation_video() {
        return rotation_video;
    }

    public void setRotation_video(boolean rotation_video) {
        this.rotation_video = rotation_video;
    }

    public boolean isRotation_banner() {
        return rotation_banner;
    }

    public void setRotation_banner(boolean rotation_banner) {
        this.rotation_banner = rotation_banner;
    }

    public boolean isRotation_inout() {
        // Unlike the priority getters, the rotation getters read a primitive boolean and cannot
        // return null.
        return rotation_inout;
    }

    public void setRotation_inout(boolean rotation_inout) {
        this.rotation_inout = rotation_inout;
    }

    public String getAm_banner_native_id() {
        return am_banner_native_id;
    }

    public void setAm_banner_native_id(String am_banner_native_id) {
        this.am_banner_native_id = am_banner_native_id;
    }

    public String getGa_id_cc() {
        return ga_id_cc;
    }

    public void setGa_id_cc(String ga_id_cc) {
        // Stored as given with no null handling, in the same way as ga_id.
        this.ga_id_cc = ga_id_cc;
    }

    @Override
    public String toString() {
        // Evaluation runs left to right from the leading String, so each char literal such as '\''
        // or '\n' is appended as a character; for am_banner_size the String comes first too, so
        // h=50 and w=320 print as (50x320), height before width, and if two chars or an int and a
        // char came first they would be added as numbers instead.
        return "Game {" +
                "\n objectId='" + objectId + '\'' + '\n' +
                " packageName='" + packageName + '\'' + '\n' +
                " name='" + name + '\'' + '\n' +
                " code=" + code + '\n' +
                " published=" + published + '\n' +
                " interstitial_frequency=" + interstitial_frequency + '\n' +
                " interstitial_open=" + interstitial_open + '\n' +
                " interstitial_resume=" + interstitial_resume + '\n' +
                " banner_open=" + banner_open + '\n' +
                " priority_inout='" + priority_inout + '\'' + '\n' +
                " priority_interstitial='" + priority_interstitial + '\'' + '\n' +
                " priority_video='" + priority_video + '\'' + '\n' +
                " priority_banner='" + priority_banner + '\'' + '\n' +
                " rotation_inout='" + rotation_inout + '\'' + '\n' +
                " rotation_interstitial='" + rotation_interstitial + '\'' + '\n' +
                " rotation_video='" + rotation_video + '\'' + '\n' +
                " rotation_banner='" + rotation_banner + '\'' + '\n' +
                " interstitial_close=" + interstitial_close + '\n' +
                " interstitial_credit=" + interstitial_credit + '\n' +
                " banner_credit=" + banner_credit + '\n' +
                " credit=" + credit + '\n' +
                " video_credit=" + video_credit + '\n' +
                " video_time=" + video_time + '\n' +
                " ga_enabled=" + ga_enabled + '\n' +
                " ga_debug=" + ga_debug + '\n' +
                " ga_id='" + ga_id + '\'' + '\n' +
                " ga_exception=" + ga_exception + '\n' +
                " ga_exception_thread=" + ga_exception_thread + '\n' +
                " ga_enabled_period=" + ga_enabled_period + '\n' +
                " ga_period=" + ga_period + '\n' +
                " cb_enabled=" + cb_enabled + '\n' +
                " cb_app_id='" + cb_app_id + '\'' + '\n' +
                " cb_app_signature='" + cb_app_signature + '\'' + '\n' +
                " cb_enabled_percent=" + cb_enabled_percent + '\n' +
                " cb_percent=" + cb_percent + '\n' +
                " cb_unique=" + cb_unique + '\n' +
                " cb_account=" + cb_account + '\n' +
                " am_enabled=" + am_enabled + '\n' +
                " am_app_id='" + am_app_id + '\'' + '\n' +
                " am_interstitial_id='" + am_interstitial_id + '\'' + '\n' +
                " am_review_id='" + am_review_id + '\'' + '\n' +
                " am_banner_id='" + am_banner_id + '\'' + '\n' +
                " am_banner_native_id='" + am_banner_native_id + '\'' + '\n' +
                " am_native_id='" + am_native_id + '\'' + '\n' +
                " am_native_template='" + am_native_template + '\'' + '\n' +
                " am_banner_type=" + am_banner_type + '\n' +
                " am_banner_style=" + am_banner_style + '\n' +
                " am_banner_size=(" + am_banner_h + 'x' + am_banner_w + ')' + '\n' +
                " fb_enabled=" + fb_enabled + '\n' +
                " fb_id='" + fb_id + '\'' + '\n' +
                " ua_enabled=" + ua_enabled + '\n' +
                " ua_debug=" + ua_debug + '\n' +
                " ua_game_id=" + ua_game_id + '\n' +
                " ua_placement_video='" + ua_placement_video + '\'' + '\n' +
                " ua_placement_rewarded='" + ua_placement_rewarded + '\'' + '\n' +
                " vg_enabled=" + vg_enabled + '\n' +
                " vg_app_id='" + vg_app_id + '\'' + '\n' +
                '}';
    }
}
