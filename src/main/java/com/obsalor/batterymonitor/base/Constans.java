/*
 * Holds the app's shared constants. String keys name broadcast actions, intent extras and
 * preference entries. Int codes serve as activity request and result codes and as message kinds.
 * Locale objects back the language choices, and GATT UUIDs are built on the Bluetooth base UUID.
 * BaseActivity filters on RESETSTARTBASEACTION and RESETFANISHACTION and clears the preference
 * keys BLESELFCONNECTADDRESS and CONNECTINGDEVICEADDRESS. The only member that is not a constant
 * is bleScanDevice.
 */
package com.obsalor.batterymonitor.base;

import java.util.Locale;
import java.util.UUID;

public class Constans {

    /**
     * Nearly every string constant holds its own identifier as its value, so text seen in an
     * Intent or in saved preferences matches the field name directly.
     */
    public static final String TYPENAME = "TYPENAME";
    public static final String TYPENAMEPOSITION = "TYPENAMEPOSITION";
    public static final String STANDARNAME = "STANDARNAME";
    public static final String STANDARNAMEPOSITION = "STANDARNAMEPOSITION";
    public static final String LANGUAGEPOSITION = "LANGUAGEPOSITION";

    public static final String JISPOSITION = "JISPOSITION";
    public static final String MODIFYDEVICENAME = "MODIFYDEVICENAME";
    public static final String MODIFYBLENAME = "MODIFYBLENAME";
    public static final String MODIFYBLEADDRESS = "MODIFYBLEADDRESS";
    /**
     * Request and result codes follow one numbering: each 10x request value has a 20x result value
     * with the same last digit, e.g. 101 and 201, 102 and 202, up to 105 and 205.
     */
    public static final int MODIFYDEVICENAMEREQUESTCODE = 101;
    public static final int MODIFYDEVICENAMERESULTCODE = 201;
    public static final int INDEXTOLANGUAGEREQUESTCODE = 102;
    public static final int LANGUAGETOINDEXRESULTCODE = 202;
    public static final int SELECTBLETOMODIFYBLENAMEREQUESTCODE = 103;
    public static final int MODIFYBLENAMERESULTCODE = 203;
    /**
     * Shares its last digit with STARTTOQDXTREQUESTCODE, 205 against 105, following the same 10x
     * to 20x numbering.
     */
    public static final int QDXTERRORRESULTCODE = 205;
    public static final int DCDYJCTOSELECTTIMEREQUESTCODE = 104;
    public static final int SELECTTIMETODCDYJCRESULTCODE = 204;
    public static final int STARTTOQDXTREQUESTCODE = 105;
    public static final String QDXTCSISTEST = "QDXTCSISTEST";
    public static final String CDXTCSISTEST = "CDXTCSISTEST";
    public static final String QDXTISTEST = "QDXTISTEST";
    public static final String DCDYJCISTEST = "DCDYJCISTEST";
    public static final String DCJCISTEST = "DCJCISTEST";
    /**
     * Action strings from here on are plain names with no package prefix. A broadcast sent with
     * one of them reaches only receivers that add this exact string to their filter.
     */
    public static final String CDXTCSFINISHACTION = "CDXTCSFINISHACTION";
    public static final String QDXTCSFINISHACTION = "QDXTCSFINISHACTION";
    public static final String QDXTERRORACTION = "QDXTERRORACTION";
    public static final String DIALOGACTION = "DIALOGACTION";
    public static final String DCDYCSCSFINISHACTION = "DCDYCSCSFINISHACTION";
    public static final String DCJCFWTO = "DCJCFWTO";
    public static final String DCDYCS255CSFINISHACTION = "DCDYCS255CSFINISHACTION";
    public static final String DQDCDYCS255CSFINISHACTION = "DQDCDYCS255CSFINISHACTION";
    public static final String STARTSETDCJCPLACTION = "STARTSETDCJCPLACTION";
    public static final String BLERESETFAILACTION = "BLERESETFAILACTION";
    public static final String BLERESETSUCCESSACTION = "BLERESETSUCCESSACTION";
    public static final String QDXTSHOWOKACTION = "QDXTSHOWOKACTION";
    /**
     * RESETSTARTACTION is a separate value from RESETSTARTBASEACTION below. Only the latter is in
     * BaseActivity's filter, so sending RESETSTARTACTION does not open the base reset dialog.
     */
    public static final String RESETSTARTACTION = "RESETSTARTACTION";
    /**
     * BaseActivity shows its reset progress dialog when it receives this action.
     */
    public static final String RESETSTARTBASEACTION = "RESETSTARTBASEACTION";
    /**
     * BaseActivity dismisses the reset progress dialog when it receives this action.
     */
    public static final String RESETFANISHACTION = "RESETFANISHACTION";
    public static final String SSDYDETAILTACTION = "SSDYDETAILTACTION";
    public static final String BLERESETTAG = "BLERESETTAG";
    public static final String CDXTCSSTARTACTION = "CDXTCSSTARTACTION";
    public static final String CDXTCSSTOPACTION = "CDXTCSSTOPACTION";
    public static final String QDXTCSSTARTKZACTION = "QDXTCSSTARTKZACTION";
    public static final String QDXTCSSTOPACTION = "QDXTCSSTOPACTION";
    public static final String DQDCDYJCSTARTACTION = "DQDCDYJCSTARTACTION";
    public static final String DCDYJCSTARTACTION = "DCDYJCSTARTACTION";
    public static final String DCDYJCFINISHACTION = "DCDYJCFINISHACTION";
    public static final String DESTROYTESTTHREADTAG = "DESTROYTESTTHREADTAG";
    public static final String BLERESETINTTAG = "BLERESETINTTAG";
    public static final String BLERESETTAGADDRESS = "BLERESETTAGADDRESS";
    public static final String LAGUAGETAG = "LAGUAGETAG";
    public static final String LANGUAGEH = "LANGUAGEH";
    public static final String LANGUAGEQ = "LANGUAGEQ";
    public static final String BATTESTTAG = "BATTESTTAG";
    public static final String BATUIUPDATE = "BATUIUPDATE";
    public static final String TYPE_QDXTCS = "TYPE_QDXTCS";
    public static final String TYPE_CDXTCS = "TYPE_CDXTCS";
    public static final String TYPE_DCDYJC = "TYPE_DCDYJC";
    public static final String TYPE_DCJC = "TYPE_DCJC";
    public static final String SSDYADDACTION = "SSDYADDACTION";
    public static final String HISTORYTOACTION = "HISTORYTOACTION";
    public static final String BLEDEVICECONECTEDTAG = "BLEDEVICECONECTEDTAG";
    public static final String BLEDEVICECONECTEDADDRESS = "BLEDEVICECONECTEDADDRESS";
    public static final String BLEDEVICECONECTEDLASTADDRESS = "BLEDEVICECONECTEDLASTADDRESS";
    public static final String DCJCSNOFWACTION = "DCJCSNOFWACTION";
    public static final String DCJCSELECTACTIVITYTORESULTACTIVITY = "DCJCSELECTACTIVITYTORESULTACTIVITY";
    public static final String DCCSSELECTTODCDYJCACTIVITY = "DCCSSELECTTODCDYJCACTIVITY";
    public static final String DCCSSELECTTOQDXTCSACTIVITY = "DCCSSELECTTOQDXTCSACTIVITY";
    public static final String DCCSSELECTTOCDXTACTIVITY = "DCCSSELECTTOCDXTACTIVITY";
    public static final String DCJCUIUPDATEACTION = "DCJCUIUPDATEACTION";
    public static final String STARTTODCJCSELECT = "STARTTODCJCSELECT";
    public static final String SSDYTESTSTOPACTION = "SSDYTESTSTOPACTION";
    public static final String SSDYDETAILSTARTACTION = "SSDYDETAILSTARTACTION";
    public static final String SSDYDETAILTESTSTOPACTION = "SSDYDETAILTESTSTOPACTION";
    public static final String SELECTBLETOMODIFYBLENAMEACTION = "SELECTBLETOMODIFYBLENAMEACTION";
    /**
     * 阿拉伯语的Locale对象
     */
    public static final Locale Locale_Arabic = new Locale("ar", "EG", "");
    /**
     * 西班牙语的Locale对象
     */
    public static final Locale Locale_Spanish = new Locale("es", "ES", "");
    /**
     * 荷兰语的Locale对象
     */
    public static final Locale Locale_NL = new Locale("NL", "nl", "");
    /**
     * 波兰语的Locale对象
     */
    public static final Locale Locale_PL = new Locale("PL", "pl", "");
    /**
     * 西班牙语的Locale对象
     */
    public static final Locale Locale_ES = new Locale("ES", "es", "");
    /**
     * 葡萄牙语的Locale对象
     */
    public static final Locale Locale_PT = new Locale("PT", "pt", "");
    /**
     * 英语的Locale对象
     */
    public static final Locale Locale_ENGLISH = new Locale("en", "US", "");
    /**
     * Keys for the stored language choice, kept apart from the Locale objects above, which hold
     * the locale values themselves.
     */
    public static final String SELECTEDLANGUAGE = "SELECTEDLANGUAGE";
    public static final String SELECTEDLANGUAGECHAR = "SELECTEDLANGUAGECHAR";
    /**
     * is connecting or not
     */
    public static final String ISLINK = "ISLINK";
    public static final String ISSCANING = "ISSCANING";
    public static final String BLESTARTSCANTAG = "BLESTARTSCANTAG";
    public static final String BLESCANTAGRESULTSHOW = "BLESCANTAGRESULTSHOW";
    public static final String BLESTOPSCANTAG = "BLESTOPSCANTAG";
    public static final String BLECONNECTINGSHOW = "BLECONNECTINGSHOW";


    public static final String DCCDJCSTARTACTION = "DCCDJCSTARTACTION";
    public static final String BLESTARTCONNECTADDRESS = "BLESTARTCONNECTADDRESS";
    public static final String BLESTARTCONNECTNAME = "BLESTARTCONNECTNAME";
    public static final String BLESTARTCONNECTPOSITION = "BLESTARTCONNECTPOSITION";
    public static final String BLESTARTCONNECTSHOWPROGRESSTAG = "BLESTARTCONNECTSHOWPROGRESSTAG";
    public static final String BLESTARTRECONECTTAG = "BLESTARTRECONECTTAG";
    public static final String BLESTARTCONNECTTAG = "BLESTARTCONNECTTAG";
    public static final String BLEORIENGNAME = "BLEORIENGNAME";
    public static final String TEMPTIME = "TEMPTIME";
    public static final String RATECAPACITY = "RATECAPACITY";
    public static final String CANCELSCANTAG = "CANCELSCANTAG";
    public static final String BLEDISCONNECTACTION = "BLEDISCONNECTACTION";
    public static final String BLEDISCONNECTBLEACTION = "BLEDISCONNECTBLEACTION";
    /**
     * Unlike the other actions, this value is a dotted, package-style string that differs from the
     * field name. Senders and receivers must use this exact text.
     */
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String BLERESETACTION = "BLERESETACTION";
    public static final String BLEITEMNAME = "BLEITEMNAME";
    public static final String BLEITEMADDRESS = "BLEITEMADDRESS";
    public static final String BLEITEMPOSITION = "BLEITEMPOSITION";
    public static final String BLEITEMSSI = "BLEITEMSSI";
    public static final String BLEMODIFYNAMETAG = "BLEMODIFYNAMETAG";
    public static final String BLEMODIFYNAME = "BLEMODIFYNAME";
    public static final String BLEMODIFYNAMEADDRESS = "BLEMODIFYNAMEADDRESS";
    public static final String BLEDEVICEMODIFYTAG = "BLEDEVICEMODIFYTAG";
    public static final String BLEDEVICEMODIFYNAME = "BLEDEVICEMODIFYNAME";
    public static final String BLEDEVICEMODIFYADDRESS = "BLEDEVICEMODIFYADDRESS";
    public static final String BLEDEVICEMODIFYPOSITION = "BLEDEVICEMODIFYPOSITION";
    /**
     * BaseActivity sets this preference entry to null when back, unknown or soft-left is pressed
     * on the reset dialog.
     */
    public static final String CONNECTINGDEVICEADDRESS = "CONNECTINGDEVICEADDRESS";
    public static final String CONNECTINGDEVICENAME = "CONNECTINGDEVICENAME";
    public static final String CONNECTINGDEVICERSSI = "CONNECTINGDEVICERSSI";
    public static final String BLESERVICEDCJCTESTTACTION = "BLESERVICEDCJCTESTTACTION";
    public static final String BLESERVICEQDXTCSACTION = "BLESERVICEQDXTCSACTION";
    public static final String BLESERVICECLEAN = "BLESERVICECLEAN";
    public static final String SOHCCARBARHEIGHT = "SOHCCARBARHEIGHT";
    public static final String SOHCBARSUMHEIGHT = "SOHCBARSUMHEIGHT";
    /**
     * One of the few keys whose value differs from its name: the stored text is lowercase
     * "auto_connect".
     */
    public static final String AUTO_CONNECT = "auto_connect";
    /**
     * Cleared together with CONNECTINGDEVICEADDRESS by the reset dialog's key listener in
     * BaseActivity.
     */
    public static final String BLESELFCONNECTADDRESS = "BLESELFCONNECTADDRESS";
    public static final String DCJCSTOPACTION = "DCJCSTOPACTION";
    /**
     * Has the same value, 0, as DCJCUIUPDATE below, so the two cannot be told apart by value
     * alone.
     */
    public static final int RESULTDIALOGFINISHTAG = 0;
    /*          dcjc服务*/
    public static final int DCJCUIUPDATE = 0;
    /**
     * Message codes from DCJCUIUPDATE at 0 run consecutively up to BLERESETFINISH at 11.
     */
    public static final int QDXTUPDAT = 1;
    public static final int CDXTUPDAT = 2;
    public static final int DCDYCSUPDAT = 3;
    public static final int CDXTISSTARTKZACTION = 4;
    public static final int QDXTERROR = 5;
    public static final int DCDYJC255UPDAT = 6;
    public static final int BLERESETSUCCESS = 7;
    public static final int BLERESETFAIL = 8;
    public static final int QDXTSHOWOK = 9;
    public static final int BLERESETING = 10;
    public static final int BLERESETFINISH = 11;
    /**
     * Sits outside the 0 to 11 run at 112 and comes with a matching action string on the next
     * line.
     */
    public static final int DCJCBLERESETING = 112;
    public static final String DCJCBLERESETINGACTION = "DCJCBLERESETINGACTION";
    /*          QDPROGRESSACTION*/
    public static final int DQDCDYJC255UPDAT = 60;
    /**
     * Placed at 60 and 61, apart from the 0 to 11 codes, next to DCDYJC255UPDAT at 6.
     */
    public static final int SSDYDETAILUPDAT = 61;

    /**
     * 0xFFFF is 65535, far above every other int code here.
     */
    public static final int ERROR = 0xFFFF;
    public static final Locale Locale_TURKEY = new Locale("tr", "TR", "");
    /**
     * Language and country are given in swapped case, as in Locale_NL, Locale_PL, Locale_ES and
     * Locale_PT above. The Locale constructor lowercases the language and uppercases the country,
     * so this gives ru_RU, and Locale_ES gives es_ES, equal to Locale_Spanish.
     */
    public static final Locale Locale_Russia = new Locale("RU", "ru", "");
    /**
     * A plain int constant with the value 3.
     */
    public static final int FRAGMENT_NUM = 3;
    /**
     * Not final, so any code can reassign this value at runtime, unlike every other field here.
     */
    public static String bleScanDevice = "bleScanDevice";
    /**
     * Each UUID below fills a 16-bit value into the Bluetooth base UUID
     * 0000xxxx-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID SERVICE_UUID =
            UUID.fromString("00002800-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard client characteristic configuration descriptor, written on a
     * characteristic to turn its notifications on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * ff00 heads a run of custom values: ff01, ff03 to ff09 and ff0a are used below.
     */
    public static final UUID BASE_UUID =
            UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID MODIFYNAME_UUID =
            UUID.fromString("0000ff0a-0000-1000-8000-00805f9b34fb");
    public static final UUID ADC_A_UUID =
            UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    public static final UUID RATE_UUID =
            UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID ADC_B_UUID =
            UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    public static final UUID PRODUCT_DATE_UUID =
            UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb");
    public static final UUID PRODUCT_NUM_UUID =
            UUID.fromString("0000ff06-0000-1000-8000-00805f9b34fb");
    /**
     * Holds the same value, ff05, as PRODUCT_DATE_UUID, so the two constants compare equal.
     */
    public static final UUID UUID_CONFIG =
            UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb");
    public static final UUID BAT_NAME_UUID =
            UUID.fromString("0000ff07-0000-1000-8000-00805f9b34fb");
    /**
     * UUID.fromString reads hex in either case, so the uppercase FF08 values below equal this
     * lowercase ff08.
     */
    public static final UUID BAT_CURRENT_UUID =
            UUID.fromString("0000ff08-0000-1000-8000-00805f9b34fb");
    public static final UUID BAT_NUM_UUID =
            UUID.fromString("0000ff09-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_HEART_RATE_MEASUREMENT =
            UUID.fromString("0000C004-0000-1000-8000-00805f9b34fb");
    /**
     * QDCSREAD_UUID, QDCSREADV_UUID, DCDYCS_UUID and DCDYREADV_UUID all parse to ff08, the same as
     * BAT_CURRENT_UUID.
     */
    public static final UUID QDCSREAD_UUID =
            UUID.fromString("0000FF08-0000-1000-8000-00805f9b34fb");
    public static final UUID QDCSREADV_UUID =
            UUID.fromString("0000FF08-0000-1000-8000-00805f9b34fb");

    public static final UUID DCDYCS_UUID =
            UUID.fromString("0000FF08-0000-1000-8000-00805f9b34fb");
    /**
     * Also ff05, equal to PRODUCT_DATE_UUID and UUID_CONFIG.
     */
    public static final UUID DCDYCE_FWA_UUID =
            UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb");
    public static final UUID DCDYREADV_UUID =
            UUID.fromString("0000FF08-0000-1000-8000-00805f9b34fb");

    /**
     * An empty package-private nested class with no members.
     */
    static class LANGUAGE {}
}
