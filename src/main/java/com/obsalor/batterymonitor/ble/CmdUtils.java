/*
 * Builds command and configuration packets for a Bluetooth LE measuring device and decodes its
 * payloads into shared measurement state. Decode methods branch on the public state field and
 * place raw ADC counts, calibration rates, configuration and product values in nested holder
 * objects. getVol, getIol and getCCA then turn those counts into readings using the decoded rates.
 * Callers must set state before each read so that decodeByte8, decodeByte20 and changeUUIDByState
 * pick the right branch and characteristic. Sample streams go into static lists, and several
 * helpers reach the shared object through getInstance.
 */
package com.obsalor.batterymonitor.ble;

import android.util.Log;

import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.start.qidongxitongceshi.qdentity.QDEntity;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CmdUtils{

	public int getDcdyselectTime() {
		return dcdyselectTime;
	}

	private static CmdUtils cmd = null;

	public static final String DCDYJC_NAME = "电池电压监测";

	public static final String CDXTCS_NAME = "充电系统测试";

	public static final String QDXTCS_NAME = "启动系统测试";

	public static final String DCJC_NAME = "电池检测";

	/**
	 * Each value is a 16-bit characteristic id from 0xFF00 to 0xFF09 set inside the Bluetooth base
	 * UUID. changeUUIDByState chooses among the same strings.
	 */
	public static final String UUID_CMD = "0000ff00-0000-1000-8000-00805f9b34fb";
	public static final String UUID_OTHER = "0000ff01-0000-1000-8000-00805f9b34fb";
	public static final String UUID_CONFIG = "0000ff02-0000-1000-8000-00805f9b34fb";
	public static final String UUID_ADC_A = "0000ff03-0000-1000-8000-00805f9b34fb";
	public static final String UUID_ADC_B = "0000ff04-0000-1000-8000-00805f9b34fb";
	public static final String UUID_PRODUCT_DATE = "0000ff05-0000-1000-8000-00805f9b34fb";
	public static final String UUID_PRODUCT_NUM = "0000ff06-0000-1000-8000-00805f9b34fb";
	public static final String UUID_BAT_NAME = "0000ff07-0000-1000-8000-00805f9b34fb";
	public static final String UUID_BAT_CURRENT = "0000ff08-0000-1000-8000-00805f9b34fb";
	public static final String UUID_BAT_NO = "0000ff09-0000-1000-8000-00805f9b34fb";

	/**
	 * adc_a.avg carries the voltage count read by getVol. adc_b and adc_c hold the paired channels
	 * that getCCA compares, and adc_d.avg is the current count read by getIol.
	 */
	public ADC adc_a;
	public ADC adc_b;

	public ADC adc_c;
	public ADC adc_d;
	public Config config;
	public Rate rate;

	public Product product;
	/**
	 * Values for the state field, which decodeByte8, decodeByte20 and changeUUIDByState switch on.
	 * The values 0 to 18 are all distinct and the readADC_B group uses 20 to 27, so the two sets
	 * never collide.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_TEST = 1;
	public static final int STATE_PRODUCT_DATE = 2;
	public static final int STATE_PRODUCT_NO = 3;
	public static final int STATE_BAT_NAME = 4;
	public static final int STATE_BAT_CURRENT = 5;
	public static final int STATE_BAT_NO = 6;
	public static final int STATE_CONFIG = 7;
	public static final int STATE_ADC_A = 8;
	public static final int STATE_ADC_B = 9;
	public static final int STATE_RATE = 10;

	public static final int STATE_BAT_QDVALUE = 11;

	public static final int STATE_CD_YZ = 12;

	public static final int STATE_CD_KZ = 13;

	public static final int STATE_BAT_DCDYJCValue = 14;

	public static final int STATE_BAT_QDXTCSValue = 15;

	public static final int STATE_BAT_DCDYJC250Value = 16;

	public static final int readADC_B_one = 20;

	public static final int readADC_B_two = 21;

	public static final int readADC_B_three = 22;

	public static final int readADC_B_2 = 23;
	public static final int readADC_B_3 = 24;

	public static final int readADC_B_4 = 25;

	public static final int readADC_B_5 = 26;
	public static final int readADC_B_6 = 27;


	public static final int STATE_BAT_DCJCVALUE = 17;
	public static final int STATE_BAT_QDXTQValue = 18;


	/**
	 * Callers set this before each read because it picks the decode branch and the characteristic.
	 * decodeByte20 puts it back to STATE_NORMAL after a STATE_BAT_CURRENT reading.
	 */
	public int state = STATE_NORMAL;
	/**
	 * getVol compares this with STATE_CD_YZ to decide whether each voltage is appended to cdV.
	 */
	public int cd_state = -1;
	public int cd_startState = -1;
	public int startTag = -1;
	public int qdPosition = -1;
	public int dcdyselectTime = 1;
	public boolean isFirst = true;
	public float cd_vol;
	public float cd_bwvol;
	public float cd_yzvol;
	public float cd_kzvol;

	/**
	 * Holds the latest sample converted by getVol in initSetQDCSXT and initSetDCDYJC250. It is
	 * 65535 before any sample arrives.
	 */
	public float qd_vol = 65535f;
	public float qd_iol = 65535f;

	/**
	 * Static, so it is shared by every instance. decodeByte8 and decodeByte20 write
	 * QDStart_FINISH_TAG while state is STATE_BAT_QDVALUE.
	 */
	public static int QDStart_TAG = -1;
	public static int QD_FINISH_TIME = -1;
	public static int QDStart_FINISH_TAG = 0;

	private static final char HEX_CHARS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String uuid = "0000ff00-0000-1000-8000-00805f9b34fb";

	/**
	 * initSetQDCSXT appends samples to qdV only while the shared instance's value is 0.
	 */
	public float qd_state = -1;

	// 电量电压
	public float dcdy_val;
	public float dcdl_val;

	/**
	 * initSetDCDYJC250 keeps samples in dcdyV only while this is 0.
	 */
	public int dcdy_shishi_val = -1; //实时电量电压
	public float dcdl_dangqian_ial;
	public float dcdy_dangqian_val;
	public float dcdy_0105_val;

	public float m_vol;

	public float m_cca;
	public float m_cca_1;
	public float m_cca_2;
	public float m_cca_3;

	/**
	 * Each array has 256 slots, indexed 0 to 255 by saveHisByIndex.
	 */
	public float[] h_cca;
	public float[] h_vol;

	public boolean hasHis = false;
	public boolean finish_flag = false;
	public boolean ssdy_finish_flag = false;

	private int qdPositon;

	int readADC_B_oneNum;
	int readADC_B_twoNum;
	int readADC_B_threeNum;

	List<Integer> list;

	/**
	 * Scratch buffers, given a fresh two-byte array for each sample in the split loops.
	 */
	byte[] hex20,hex250;
	byte[] hexQDQ;

	/**
	 * Creates the holders and the 256-slot history arrays. It does not touch the static sample
	 * lists, so a new instance leaves them as they were.
	 */
	public CmdUtils(){
		adc_a = new ADC();
		adc_b = new ADC();
		adc_c = new ADC();
		adc_d = new ADC();

		config = new Config();
		rate = new Rate();
		product = new Product();
		h_cca = new float[256];
		h_vol = new float[256];

	}

	/**
	 * 单例获取cmd
	 * @return
	 */
	public static CmdUtils getInstance() {
		// The first call creates the object and every later call returns that same one, so all
		// code going through getInstance shares its fields.
		if (cmd==null){
			cmd = new CmdUtils();
		}
		return cmd;
	}

	public String normal_data = "";

	/**
	 * Reads buf as an unsigned little-endian number: the loop starts at the last byte, so that
	 * byte ends up most significant. For {0x34, 0x12} the sum goes 0x12, then 0x12*256+0x34 =
	 * 4660. Arrays longer than four bytes wrap in int arithmetic and keep only buf[0] to buf[3].
	 * An empty array gives 0.
	 */
	public static int ByteToInt(byte[] buf){
		int sum = 0;
		for (int i = 0; i < buf.length; i++) {
			int n = buf[buf.length - i - 1] & 0xff;
			sum = sum * 0x100 + n;
			Log.e("cmd", "byte"+n);
		}

		Log.e("cmd", buf+":int:"+sum);
		return sum;
	}

	/**
	 * 将从蓝牙0xff03和0xff04读取到的ADC转换成毫伏
	 * @param input
	 * @return
	 */
	public int IntToVol(int input){
		int vol =0;
		// Scales by the fixed factor and truncates toward zero, so an input of 1000 gives 3243.
		vol = (int)(input*3.2439236);
		Log.v("cmd", "vol="+vol);
		return vol;
	}

	/**
	 * Needs at least six bytes and reads three 16-bit little-endian pairs from the start, the
	 * layout the six-byte getConfigBytes writes. So 300 sent as {0x2C, 0x01} comes back as 300.
	 * config.rest keeps its old value.
	 */
	public void decodeByte6(byte[] hex){
		//STATE_CONFIG

		int[] temp = new int[3];
		int j=0;
		for(int i=0;i<3;i++){
			byte[] hex2 = new byte[2];
			hex2[0] = hex[i*2];
			hex2[1] = hex[i*2+1];
			temp[j] = ByteToInt(hex2);
			j++;
		}
		Log.v("cmd", "==============================");

		config.delay0 = temp[0];
		Log.v("cmd", "Delay0="+config.delay0+"ms");
		config.delay1 = temp[1];
		Log.v("cmd", "Delay1="+config.delay1+"ms");
		config.vol = temp[2];
		Log.v("cmd", "Standard Vol="+config.vol+"mv");

		Log.v("cmd", "decode byte6 ok!");
		Log.v("cmd", "==============================");

	}


	/**
	 * Needs at least eight bytes. After the reversal, pair i holds bytes from the end of the
	 * original, and ByteToInt reads each reversed pair big-endian. For an eight-byte payload,
	 * delay0 comes from bytes 6-7 and rest from bytes 0-1, each with the lower index as the high
	 * byte.
	 */
	public void decodeConfig(byte[] hex) {


		// The clone keeps the original order while hex is reversed in place, and that reversal
		// also changes the caller's array. Without the clone, later steps would copy bytes that
		// were already overwritten.
		byte[] received = hex.clone();
		for(int i=0;i<hex.length;i++){
			hex[hex.length - i - 1] = received[i];
		}

		int[] temp = new int[4];
		int j=0;
		for(int i=0;i<4;i++){
			byte[] hex2 = new byte[2];
			hex2[0] = hex[i*2];
			hex2[1] = hex[i*2+1];
			temp[j] = ByteToInt(hex2);
			j++;
		}

		Log.e("cmd", "==============================");

		config.delay0 = temp[0];
		Log.e("STATE_CONFIG", "Delay0="+config.delay0+"ms");
		config.delay1 = temp[1];
		Log.e("STATE_CONFIG", "Delay1="+config.delay1+"ms");
		config.vol = temp[2];
		Log.e("STATE_CONFIG", "Standard Vol="+config.vol+"mv");
		config.rest = temp[3];
		Log.e("STATE_CONFIG", "Rest Time="+config.rest+"mv"+",hex="+Arrays.toString(hex));

		Log.e("cmd", "decode config ok!");
		Log.e("cmd", "==============================");
	}
	
	/**
	 * Needs at least 8 bytes and reads only the last 8, laid out as getRateBytes writes them:
	 * srate from the first four bytes and vrate from the last four, each little-endian.
	 * BigInteger reads four bytes as signed, so a set top bit gives a negative rate.
	 */
	public void decodeRate(byte[] hex){
		//STATE_RATE
		Log.v("cmd", "==========Decode Rate==============");

		byte[] hex2 = new byte[8];
		for(int i=0;i<8;i++){
			hex2[i] = hex[hex.length - i - 1];
		}

		//取前4个位srate，后4位为vrate

		byte[] temp1 = new byte[4];
		for(int j =0;j<4;j++){
			temp1[j] = hex2[j];
		}
		byte[] temp2 = new byte[4];
		for(int j =0;j<4;j++){
			temp2[j] = hex2[j + 4];
		}

		// temp2 holds hex[3], hex[2], hex[1], hex[0] in that order. For example, srate 1000
		// written by getRateBytes as E8 03 00 00 arrives here as 00 00 03 E8, which is 1000.
		BigInteger bi = new BigInteger(temp2);
		BigInteger bi2 = new BigInteger(temp1);
		long srate = Long.parseLong(bi + "");
		long vrate = Long.parseLong(bi2 + "");

		this.rate.srate = srate;
		this.rate.vrate = vrate;

		Log.e("DecimalFormat", "low--->"+srate+",high-->"+vrate);
		Log.e("CmdUtils", "srate = "+this.rate.srate+ " vrate = "+this.rate.vrate);

		Log.e("cmd", "==============================");
	}


	/**
	 * Reads the whole payload into adc_a.avg as one little-endian value, keeping the low 32 bits
	 * when it is longer than four bytes.
	 */
	public void decodeByte2(byte[] hex){
		//STATE_ADC_A

		adc_a.avg = ByteToInt(hex);
		Log.v("cmd", "ADC A="+adc_a.avg);

		Log.v("cmd", "decode byte2 ok!");
	}

	/**
	 * Needs at least twelve bytes. The split loop runs before the try block, so a shorter payload
	 * throws ArrayIndexOutOfBoundsException out of this method. Values 0-2 go to adc_b and values
	 * 3-5 to adc_c, each read as 16-bit little-endian.
	 */
	public void decodeByte12(byte[] hex){
		//STATE_ADC_B
		list = new ArrayList<>();

		int[] temp = new int[6];
		int j=0;
		for(int i=0;i<6;i++){
			byte[] hex2 = new byte[2];
			hex2[0] = hex[i*2];
			hex2[1] = hex[i*2+1];
			temp[j] = ByteToInt(hex2);
			j++;
		}


		try {
			adc_b.one = temp[0];
			adc_b.two = temp[1];
			adc_b.three = temp[2];

			adc_c.one = temp[3];
			adc_c.two = temp[4];
			adc_c.three = temp[5];
			Log.e("DataADC", "ADC60=" + Arrays.toString(temp)+",adc_b.one="+adc_b.one);
			Log.e("DataADC", "\n");

		}catch (Exception e){
					e.printStackTrace();
				}


		Log.v("cmd", "decode byte12 ok!");

		Log.v("cmd", "==============================");

	}
	
	public void decodeByte20(byte[] hex){
		// Computed once from the whole payload, keeping only its low 32 bits for longer arrays.
		// Only some branches use it.
		int vol = ByteToInt(hex);
		Log.e("decodeByte20", "qdV="+vol);
		switch (state){
			case STATE_BAT_DCDYJCValue:
				adc_a.avg = vol;
				break;
			case STATE_BAT_QDXTQValue:
				adc_a.avg = vol;
				// getVol converts the new count and, while cd_state is STATE_CD_YZ, appends a
				// nonzero result to cdV. The returned value is dropped here.
				getInstance().getVol();
				break;
			case STATE_BAT_QDXTCSValue:
				initSetQDCSXT(hex);
				break;
			case STATE_BAT_DCJCVALUE:
				adc_a.avg = vol;
				break;
			case STATE_BAT_DCDYJC250Value:
				initSetDCDYJC250(hex);
				break;
			case STATE_BAT_CURRENT:
				adc_d.avg = vol;
				// After this reset, later payloads fall to the default branch until a caller sets
				// a new state.
				state = STATE_NORMAL;
				break;
			case STATE_BAT_QDVALUE:
				Log.v("cmd", "该数据为新版8字节矫正信息，重新解析");
				// Needs at least 20 bytes. The tag is hex[18] + hex[19]*256.
				hexQDQ = new byte[2];
				hexQDQ[0] = hex[18];
				hexQDQ[1] = hex[19];
				QDStart_FINISH_TAG = ByteToInt(hexQDQ);
				break;
			default:
				break;
		}

	}

	/**
	 * Treats the payload as consecutive 16-bit little-endian samples and ignores an odd trailing
	 * byte. Each sample overwrites adc_a.avg and is converted by getVol on the shared instance, so
	 * it also lands in cdV while cd_state is STATE_CD_YZ. Kept samples must reach 7000 in getVol's
	 * units: 7200 passes since 7200/1000 = 7.2, while 6999 does not.
	 */
	private void initSetDCDYJC250(byte[] hex) {

		for(int j=0;j<(hex.length/2);j++) {
			hex250 = new byte[2];
			hex250[0] = hex[j*2];
			hex250[1] = hex[j*2+1];
			adc_a.avg = ByteToInt(hex250);

			getInstance().qd_vol = getInstance().getVol();
			if (dcdy_shishi_val == 0){
				if (qd_vol/1000 >= 7){  //只保留大于等于7V的数据
					dcdyV.add(qd_vol);
				}
			}
		}
	}

	/**
	 * Uses the same 16-bit little-endian split as initSetDCDYJC250 but has no lower bound. While
	 * the shared instance's qd_state is 0, every converted sample goes into qdV, which
	 * isNotAllEqual later inspects.
	 */
	private void initSetQDCSXT(byte[] hex) {

		for(int j=0;j<(hex.length/2);j++) {
			hex20 = new byte[2];
			hex20[0] = hex[j*2];
			hex20[1] = hex[j*2+1];
			adc_a.avg = ByteToInt(hex20);

			getInstance().qd_vol = getInstance().getVol();
				if (getInstance().qd_state == 0) {
					qdV.add(getInstance().qd_vol);
				}
		}
	}
	
	/**
	 * Needs at least eight bytes and uses the last eight, reversed so that BigInteger reads them
	 * little-endian as a signed 64-bit value. getProductBytes writes this same layout.
	 */
	public void decodeByte8(byte[] hex){
		Log.v("cmd", "=========decode byte8 ============");
		byte[] hex_new = new byte[8];
		for(int i =0;i<hex_new.length;i++){
			hex_new[i] = hex[hex.length - i - 1];
		}
		BigInteger bi = new BigInteger(hex_new);
		Log.v("cmd", " Value="+bi);
		Log.e("STATE_CONFIG", "hex[]="+Arrays.toString(hex)+",hex_new="+Arrays.toString(hex_new)+",big="+bi);

		// normal_data is only updated for the rate state and unhandled states
		switch (state) {
			case STATE_PRODUCT_DATE:
				product.productDate = bi;
				Log.e("BluetoolLeService", "biCmd="+product.productDate);
				break;
			case STATE_PRODUCT_NO:
				product.productNo = bi;
				break;
			case STATE_BAT_NAME:
				product.batName = bi;
				break;
			case STATE_BAT_CURRENT:
				product.batCurrent = bi;
				break;
			case STATE_BAT_NO:
				product.batNo = bi;
				break;
			case STATE_CONFIG:
				Log.e("STATE_CONFIG", "该数据为新版8字节配置信息，重新解析");

				// For an eight-byte payload, hexInt is bytes 0-3 read little-endian and hex_newInt
				// is bytes 4-7 read big-endian. Only when hex_newInt is 0 does hexInt win: {0x2C,
				// 0x01, 0, 0, 0, 0, 0, 0} gives hex_newInt 0, so rest becomes 300.
				int hexInt = ByteToInt(hex);
				int hex_newInt = ByteToInt(hex_new);
				getInstance().config.rest = hex_newInt;
				if (hex_newInt == 0){
					getInstance().config.rest = hexInt;
				}

				Log.e("STATE_CONFIG", "hexInt="+hexInt+",hex_newInt="+hex_newInt+",big="+bi);
				break;
			case STATE_BAT_DCDYJCValue:
				// Integer.valueOf throws NumberFormatException when the 64-bit value lies outside
				// the int range.
				adc_a.avg = Integer.valueOf(bi.toString());
				product.productNo = bi;
				break;
			case STATE_RATE:
				Log.v("cmd", "该数据为新版8字节矫正信息，重新解析");
				// decodeRate gets the original array, since this method reversed only a copy.
				decodeRate(hex);
				normal_data = ""+bi;
				break;
			case STATE_BAT_QDVALUE:
				// This also throws NumberFormatException for values outside the int range.
				QDStart_FINISH_TAG = Integer.valueOf(bi.toString());
				break;
			default:
				normal_data = ""+bi;
				break;
		}

		Log.v("cmd", "==============================");

	}


	/**
	 * Each argument is parsed as a decimal int, with NumberFormatException on other text. Only its
	 * low 16 bits are sent, little-endian: 300 gives {0x2C, 0x01}, and 70000 wraps to 4464.
	 */
	public byte[] getConfigBytes(String delay0, String delay1, String standaryVol) {//传递给蓝牙的配置信息，获取配置信息

		byte[] send = new byte[6];

		int temp0 = Integer.parseInt(delay0);
		int temp1 = Integer.parseInt(delay1);
		int temp2 = Integer.parseInt(standaryVol);

		send[0] = (byte)(temp0 & 0xFF);
		send[1] = (byte)((temp0 >> 8) & 0xFF);

		send[2] = (byte)(temp1 & 0xFF);
		send[3] = (byte)((temp1 >> 8) & 0xFF);

		send[4] = (byte)(temp2 & 0xFF);
		send[5] = (byte)((temp2 >> 8) & 0xFF);

		Log.v("cmd", "6字节配置模式，老协议。");
		return send;

	}

	/**
	 * Uses the same encoding as the six-byte form, with restTime added in bytes 6-7.
	 */
	public byte[] getConfigBytes(String delay0, String delay1, String standaryVol,String restTime) {

		byte[] send = new byte[8];

		int temp0 = Integer.parseInt(delay0);
		int temp1 = Integer.parseInt(delay1);
		int temp2 = Integer.parseInt(standaryVol);
		int temp3 = Integer.parseInt(restTime);

		send[0] = (byte)(temp0 & 0xFF);
		send[1] = (byte)((temp0 >> 8) & 0xFF);

		send[2] = (byte)(temp1 & 0xFF);
		send[3] = (byte)((temp1 >> 8) & 0xFF);

		send[4] = (byte)(temp2 & 0xFF);
		send[5] = (byte)((temp2 >> 8) & 0xFF);

		send[6] = (byte)(temp3 & 0xFF);
		send[7] = (byte)((temp3 >> 8) & 0xFF);

		Log.v("cmd", "8字节配置模式，新协议。");
		return send;

	}

	/**
	 * Each rate is sent as a full 32-bit little-endian int, with srate in bytes 0-3 and vrate in
	 * bytes 4-7. This matches what decodeRate reads back.
	 */
	public byte[] getRateBytes(String srate, String vrate) {
		byte[] send = new byte[8];

		int temp0 = Integer.parseInt(srate);
		int temp1 = Integer.parseInt(vrate);

		send[0] = (byte)(temp0 & 0xFF);
		send[1] = (byte)((temp0 >> 8) & 0xFF);
		send[2] = (byte)((temp0 >> 16) & 0xFF);
		send[3] = (byte)((temp0 >> 24) & 0xFF);

		send[4] = (byte)(temp1 & 0xFF);
		send[5] = (byte)((temp1 >> 8) & 0xFF);
		send[6] = (byte)((temp1 >> 16) & 0xFF);
		send[7] = (byte)((temp1 >> 24) & 0xFF);

		Log.v("cmd", "生成矫正比例byte数组完成");
		return send;

	}

	/**
	 * BigInteger.toByteArray gives the minimal big-endian two's-complement bytes, and the loop
	 * reverses them into the low end of an eight-byte buffer, leaving the rest 0. So "1234" yields
	 * {0xD2, 0x04, 0, 0, 0, 0, 0, 0}. More than eight bytes throws ArrayIndexOutOfBoundsException,
	 * and non-numeric text throws NumberFormatException.
	 */
	public byte[] getProductBytes(String productData) {
		byte[] send = new byte[8];
		BigInteger bi = new BigInteger(productData);
		byte[] arrays = bi.toByteArray();
		int i=0;
		for(byte c : arrays){
			send[arrays.length - 1 - i] = c;
			i++;
		}

		return send;
	}

	/**
	 * Only the five product and battery states map to their own characteristic. Every other state,
	 * including STATE_CONFIG and STATE_RATE, points uuid back at the command characteristic.
	 * Because uuid is static, all instances share the choice.
	 */
	public void changeUUIDByState(){
		switch (state) {
		case STATE_PRODUCT_DATE:
			uuid = "0000ff05-0000-1000-8000-00805f9b34fb";
			break;
		case STATE_PRODUCT_NO:
			uuid = "0000ff06-0000-1000-8000-00805f9b34fb";
			break;
		case STATE_BAT_NAME:
			uuid = "0000ff07-0000-1000-8000-00805f9b34fb" ;
			break;
		case STATE_BAT_CURRENT:
			uuid = "0000ff08-0000-1000-8000-00805f9b34fb";
			break;
		case STATE_BAT_NO:
			uuid = "0000ff09-0000-1000-8000-00805f9b34fb";
			break;
		default:
			uuid = "0000ff00-0000-1000-8000-00805f9b34fb";
			break;
		}
		Log.v("cmd", "uuid="+uuid);
	}
	public static List<QDEntity> qdEntities = new ArrayList<QDEntity>();

	/**
	 * Static lists shared by every instance. getVol feeds cdV, initSetDCDYJC250 feeds dcdyV and
	 * initSetQDCSXT feeds qdV. Nothing in this class clears those three.
	 */
	public static List<Float> cdV = new ArrayList<Float>();
	public static List<Float> dcdyV = new ArrayList<Float>();
	public static List<Float> dcdlA = new ArrayList<Float>();
	public static List<Float> qdV = new ArrayList<Float>();
	public static List<Float> qdA = new ArrayList<Float>();
	public static List<Float> qdVq = new ArrayList<>();

	/**
	 * Sorts a copy of qdV into qdVq, replacing its old contents, and reports whether the largest
	 * and smallest samples differ at all. For [12000, 12500] the check is 12.5 - 12.0 = 0.5 > 0,
	 * so it returns true. Empty or all-equal input returns false.
	 */
	public static boolean isNotAllEqual(){

		qdVq.clear();
		qdVq.addAll(CmdUtils.qdV);
		Collections.sort(qdVq);
		Log.e("CmdUtils", "**************************判断是否有效***qdVq="+qdVq.toString());
		if (qdVq.size() > 0){
			Float start = qdVq.get(0);
			Float end = qdVq.get(qdVq.size() - 1);
			if (end/1000 - start/1000 > 0){
				Log.e("CmdUtils", "*******************数据不一样");
				return true;
			} else {
				Log.e("CmdUtils", "*******************数据一样");
				return false;
			}

		} else {
			Log.e("CmdUtils", "*******************数据为0");
			return false;
		}
	}

	/**
	 * Scales the count in adc_a.avg by 3300/1024 and then by 3000/vrate: a count of 512 with vrate
	 * 1000 gives 1650, then 4950. A vrate of 0 makes the division Infinity or NaN, which the check
	 * below maps to 0. The method also appends the result to cdV while cd_state is STATE_CD_YZ.
	 */
	public float getVol(){

		double vol = ((adc_a.avg*(3300))/1024.0);

		float result = (float)(3000*(vol/rate.vrate));

			if (("" + result).equals("NaN") || ("" + result).equals("Infinity")) {
				result = 0;
			}

			Log.v("cmd", "-------------------------");
			Log.e("CmdUtils", "vol=" + result + "ch1="+adc_a.avg+ " vrate=" + rate.vrate);
			Log.v("cmd", "vol=" + result);
			Log.e("data", "vol=" + result);
			Log.v("cmd", "-------------------------");

			if (cd_state == CmdUtils.STATE_CD_YZ&& result!=0) {
				cdV.add(result);
			}


		return result;
	}
	
	public float getIol(){
		// Divides the count by 1000 and multiplies by 1.2, so a count of 2500 gives 3.0.
		float iol = (adc_d.avg/1000.0f)*1.2f;
		if (("" + iol).equals("NAN")||("" + iol).equals("Infinity")) {
			iol = 0;
		}
		return iol;

	}
	
	/**
	 * Takes s1 as the gap between the first channels of adc_b and adc_c and s2 as the mean of
	 * their third channels, then computes s2/s1 * 100 * 1650 / srate. With first channels 600 and
	 * 400 and third channels 100 and 300, s1 and s2 are both 200, and srate 1000 gives 165. An s1
	 * or srate of 0 yields Infinity or NaN, which is returned unchanged.
	 */
	public float getCCA(){

		float s1 = Math.abs(adc_b.one - adc_c.one);

		float s2 = (float)(((adc_b.three + adc_c.three)/2.0));
		float local_cca = (float)((((s2 / s1) * 100) * 1.65 * 1000) / this.rate.srate);

		Log.e("cmd", "ch01="+adc_b.one+"\n"+
				"ch02="+adc_c.one+"\n"+
				"ch11="+adc_b.two);

		Log.e("cmd", "ch21="+adc_b.three+"\n"+
				"ch22="+adc_c.three+"\n"+
				"ch12="+adc_b.two);
		Log.e("DataADC", "adc_b.one=" + adc_b.one + ","+"adc_b.three=" + adc_b.three+","+"adc_c.one=" + adc_c.one + ","
				+"adc_c.three=" + adc_c.three+","+"rate.srate"+rate.srate+"-->"
				+"local_cca=" + local_cca+",s1="+s1+",s2="+s2);


		Log.e("cmd", "s1="+s1+"\n"+"s2="+s2);
		Log.e("cmd", "CCA="+local_cca);
		Log.e("data", "CCA="+local_cca);

		return local_cca;
		
	}

	
	/**
	 * Integer division truncates, so the two conversions round-trip only multiples of 5: 12
	 * becomes 2 and then 10.
	 */
	public int getRestValue(int delay){
		return delay/5;
	}

	public int getRestTime(int rest){
		return rest * 5;
	}
	
	public void saveHisByIndex(float val_cca,float val_vol,int index){
		// Indexes outside 0-255, the size of both history arrays, are only logged and nothing is
		// stored.
		if(index<0||index>255){
			Log.v("cmd", "Index error!");
		}else{
			this.h_cca[index] = val_cca;
			this.h_vol[index] = val_vol;
			Log.v("cmd", "Save index= "+index);
		}
	}

	/**
	 * Each command builder here returns a new fixed byte array, so callers may change the result
	 * without affecting later calls.
	 */
	public static byte[] startQDCS(){
		byte[] send = new byte[2];
		send[0] = 0x01;
		send[1] = 0x01;

		return send;
	}

	/**
	 * 启动清除电量电压数据
	 * @return
	 */
	public static byte[] startClearData(){
		byte[] send = new byte[2];
		send[0] = 0x01;
		send[1] = (byte) 0x08;

		return send;
	}


	public static byte[] sendQDCSTestV(){
		byte[] send = new byte[3];
		send[0] = 0x01;
		send[1] = 0x01;
		send[2] = (byte) 0xf0;
		return send;
	}

	public static byte[] sendQDCSTest(){
		byte[] send = new byte[3];
		send[0] = 0x01;
		send[1] = 0x03;
		send[2] = 0x18;
		return send;
	}

	public static byte[] sendQDCSReadTest(byte b){
		byte[] send = new byte[3];
		send[0] = 0x01;
		send[1] = 0x03;
		send[2] = b;
		return send;
	}

	/**
	 * The cast keeps only the low 8 bits of tag, so 300 is sent as 44.
	 */
	public static byte[] sendDCDYV255(int tag){
		byte[] send = new byte[3];
		send[0] = 0x01;
		send[1] = 0x04;
		send[2] = (byte) tag;
		Log.v("cmd", "Send test Vol");
		return send;
	}

	/**
	 * intToBytes puts time little-endian in the first four of eight bytes. Reversing gives four
	 * zero bytes followed by time big-endian, so 1000 becomes 00 00 00 00 00 00 03 E8.
	 */
	public static byte[] sendSSReset(int time){
		byte[] arrays = intToBytes(time);
		byte[] arrays2 = new byte[arrays.length];
		for(int i=0;i<arrays.length;i++){
			arrays2[i] = arrays[arrays.length-i-1];
		}
		Log.e("cmd", "Send test Vol="+Arrays.toString(arrays2)+",Arryslight="+arrays);
		return arrays2;
	}

	public static byte[] greenLightOn(){
		byte[] send = new byte[4];
		send[0] = 0x01;
		send[1] = 0x01;
		send[2] = (byte) 0x78;
		send[3] = (byte) 0x00;
		Log.v("light", "Red On");
		return send;
	}

	public static byte[] sendTestVol(){ //	test vol
		byte[] send = new byte[2];
		send[0] = 0x01;
		send[1] = 0x06;
		Log.v("cmd", "Send test Vol");
		return send;
	}
	public static byte[] sendTestIol(){ //	test iol
		byte[] send = new byte[2];
		send[0] = 0x01;
		send[1] = 0x05;
		Log.v("cmd", "Send test Iol");
		return send;
	}
	
	public static byte[] sendTestVolDCJC(){ //	test vol
		byte[] send = new byte[2];
		send[0] = 0x06;
		send[1] = 0x01;
		return send;
	}
	
	public static byte[] startChongDian(){
		byte[] send = new byte[1];
		send[0] = 0x05;
		return send;
	}
	
	/**
	 * Sends the same single byte as sendCmdClose.
	 */
	public static byte[] endChongDian(){
		byte[] send = new byte[1];
		send[0] = 0x03;
		return send;
	}
	
	public static byte[] sendLith(){ //	test Light
		byte[] send = new byte[1];
		send[0] = 0x06;
		return send;
	}
	
	public static byte[] sendCmdTestBat(){ //	test bat
		byte[] send = new byte[1];
		send[0] = 0x00;
		return send;
	}
	
	public static byte[] sendCmdClose(){
		byte[] send = new byte[1];
		send[0] = 0x03;
		return send;
	}

	
	/**
	 * Null throws IllegalArgumentException. Longer strings are cut to their first 15 characters
	 * before US-ASCII encoding, where characters outside ASCII become the replacement byte '?'.
	 * The array allocated first is replaced once getBytes succeeds.
	 */
	public static byte[] Str2Bytes(String str) {
		if (str == null) {
			throw new IllegalArgumentException(
					"Argument str ( String ) is null! ");
		}
		if (str.length() > 15) {
			str = str.substring(0, 15);
		}
		byte[] b = new byte[str.length()];
		try {
			b = str.getBytes("US-ASCII");
			Log.e("BleService", "b="+b+",str="+new String(b, "US-ASCII")+",str2="+Arrays.toString(b)+",length="+str.length());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Writes two lowercase hex digits per byte, padding single digits with 0: {0x0A, 0xFF} gives
	 * "0aff", and an empty array gives an empty string.
	 */
	public static String Byte2String(byte[] bytes) {
		String str = "";
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			str += hex;
		}

		return str;
	}

	public byte[] StringToByte(String str) {
		return null;
	}

	/**
	 * Upper-cases the input and returns an empty string for odd length or any non-hex character.
	 * Otherwise each digit pair becomes a byte, and the bytes are decoded with the default
	 * charset: "4142" gives "AB".
	 */
	public static String hexStr2Str(String hexStr)   {    
		hexStr = hexStr.toUpperCase();    
		String str = "0123456789ABCDEF";    
		char[] hexs = hexStr.toCharArray();    
		byte[] bytes = new byte[hexStr.length() / 2];    
		int n;    
		if(hexStr.length()%2 == 1){   
			return new String();   // 不能被2整除，格式是错误的  
		}  
		for(int i=0;i<hexStr.length();i++){  
			if((hexs[i] >= '0' && hexs[i] <= '9' )||   
			(hexs[i] >= 'A' && hexs[i] <= 'F') ){   
			}else{  
				return new String();  
			}  
		}  
		for (int i = 0; i < bytes.length; i++) {    
			n = str.indexOf(hexs[2 * i]) * 16;    
			n += str.indexOf(hexs[2 * i + 1]);    
			bytes[i] = (byte) (n & 0xff);    
		}    
		return new String(bytes);    
		}


	/**
	 * Returns eight bytes, with value little-endian in bytes 0-3 and zeros in bytes 4-7.
	 * intToBytes2 instead gives four bytes big-endian, so 1000 there is 00 00 03 E8.
	 */
	public static byte[] intToBytes(int value)  {  
		byte[] src = new byte[8];
		src[7] =  (byte) (0 & 0xFF); 
		src[6] =  (byte) (0 & 0xFF);
		src[5] =  (byte) (0 & 0xFF);
		src[4] =  (byte) (0 & 0xFF);
		
		src[3] =  (byte) ((value>>24) & 0xFF); 
		src[2] =  (byte) ((value>>16) & 0xFF);
		src[1] =  (byte) ((value>>8) & 0xFF);
		src[0] =  (byte) (value & 0xFF);
		return src;
	 }  
	
	public static byte[] intToBytes2(int value)  {  
		byte[] src = new byte[4];
		
		src[0] =  (byte) ((value>>24) & 0xFF); 
		src[1] =  (byte) ((value>>16) & 0xFF);
		src[2] =  (byte) ((value>>8) & 0xFF);
		src[3] =  (byte) (value & 0xFF);
		return src;
	 }  



	/**
	 * Filled by decodeByte6, decodeConfig and the STATE_CONFIG branch of decodeByte8. Like the
	 * other holders it is an inner class, so each instance belongs to an enclosing CmdUtils.
	 */
	public class Config {
		public int delay0 = 0;
		public int delay1 = 0;
		public int vol = 0;
		public int rest = 0;
	}

	/**
	 * Filled by decodeRate. getVol divides by vrate and getCCA by srate, so until a rate is
	 * decoded getVol returns 0 and getCCA divides by zero.
	 */
	public class Rate {
		public long srate = 0;
		public long vrate = 0;
	}

	public class ADC {
		public int one = 0;
		public int oneCur = 0;
		public int two = 0;
		public int three = 0;
		public int avg = 0;
		public int one_1 = 0;
		public int one_2 = 0;
		public int one_3 = 0;
	}

	/**
	 * Each BigInteger holds 1234 until decodeByte8 replaces it for the matching state.
	 */
	public class Product {
		public BigInteger productDate = new BigInteger("1234");
		public BigInteger productNo = new BigInteger("1234");
		public BigInteger batCurrent = new BigInteger("1234");
		public BigInteger batName = new BigInteger("1234");
		public BigInteger batNo = new BigInteger("1234");

		public String testTime = "未知时间";
		public String testLoc = "未知地点";
		public List<HistoryEntity> qdProduct = new ArrayList<HistoryEntity>();
	}


	public int dcjcNum = 0;
	public int dcjcCCANumadc_bone0 = 0;
	public int dcjcCCANumadc_btwo0 = 0;
	public int dcjcCCANumadc_bthree0 = 0;
	public int dcjcCCANumadc_cone0 = 0;
	public int dcjcCCANumadc_ctwo0 = 0;
	public int dcjcCCANumadc_cthree0 = 0;
	public int dcjcCCANumadc_bone1 = 0;
	public int dcjcCCANumadc_btwo1 = 0;
	public int dcjcCCANumadc_bthree1 = 0;
	public int dcjcCCANumadc_cone1 = 0;
	public int dcjcCCANumadc_ctwo1 = 0;
	public int dcjcCCANumadc_cthree1 = 0;
	public int dcjcCCANumadc_bone2 = 0;
	public int dcjcCCANumadc_btwo2 = 0;
	public int dcjcCCANumadc_bthree2 = 0;
	public int dcjcCCANumadc_cone2 = 0;
	public int dcjcCCANumadc_ctwo2 = 0;
	public int dcjcCCANumadc_cthree2 = 0;

	List<Integer> dcjcCCANum0s = new ArrayList<>();
	List<Integer> dcjcCCANum1s = new ArrayList<>();
	List<Integer> dcjcCCANum2s = new ArrayList<>();
	List<Integer> dcjcCCANum3s = new ArrayList<>();
	List<List<Integer>> dcjcSums = new ArrayList<>();

	public int dcjcCCANum0 = 0;
	public int dcjcCCANum1 = 0;
	public int dcjcCCANum2 = 0;
	public int dcjcCCANum3 = 0;
}
