/*
 * Turns one vehicle checkup record in JSON into a CarCheckupInfoNew that holds a status code for
 * each module and two display lists of CarCheckupInfoUnit items. parseCarCheckupInfo first reads
 * the top-level fields. It then maps each string in the statusMap object to 1 for "OK", 0 for "NOT
 * CHECK" and 2 for "ERROR", and passes the filled object to one genList builder chosen by the car
 * type code. That builder walks a fixed set of modules for its type and files each checked module
 * into an error bucket or an ok bucket, and also into a flat list in display order. Parsing has to
 * happen before building, because the builders read only the status codes already stored on the
 * object and never look at the JSON.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A plain holder of checkup data. Every status int starts at 0, so a module whose statusMap string
 * matches nothing reads the same as one reported as "NOT CHECK".
 */
public class CarCheckupInfoNew {
	/**
	 * Car type codes compared against the carlogo argument of parseCarCheckupInfo. TYPE_M4 and
	 * TYPE_S3 have no branch of their own there, so they, like any code outside these six, end up
	 * in genListS3.
	 */
	public final static int  TYPE_M4 = 1;
	public final static int  TYPE_S3 = 2;//S3
	public final static int  TYPE_S7 = 3;//S7
	public final static int  TYPE_M6 = 4;//M6
	public final static int  TYPE_S3_17 = 5;//S3_17
	public final static int  TYPE_S2 = 6;//S2
	
	
	//车辆id
	private String carid;
	/**
	 * parseCarCheckupInfo fills neither this nor advise. Both stay null unless a caller sets them
	 * through their setters.
	 */
	private String uuid;
	//成绩
	private int grade;
	//建议
	private String advise;
	//检查时间
	private long checkupTime;
	
	/**
	 * Copied as-is from the "result" key. optString gives an empty string, not null, when the key
	 * is absent.
	 */
	private String result;
	//异常列表
	private ArrayList<ArrayList<CarCheckupInfoUnit>> mAbnormalList;
	//获取整体列表
	public ArrayList<CarCheckupInfoUnit> loadingList;
	
	
	/**
	 * Status codes for each module. After parsing, each holds 1 when the statusMap said "OK" and 2
	 * when it said "ERROR". It holds 0 for "NOT CHECK", for a missing key, or for any other
	 * string, because the parser then leaves the default untouched.
	 */
	private int icm;
	private int eps;
	private int tbox;
	private int pdc;
	private int ems;
	private int esc;
	private int mp5;
	private int bcm;
	private int abm;
	private int avm;
	private int tpms;
	private int peps;
	private int hvac;
	/**
	 * Holds the carlogo passed to parseCarCheckupInfo. It is set before any JSON is read, so it is
	 * present even on the early-return path.
	 */
	private int cartype;
	private int slc;
	private int srs;
	private int epb;
	private int aeb;
	private int hud;
	private int rm;
	private int ldws;
	private int seat;
	private int gw;
	private int hu;
	private int aircleaner;
	private int tcu;
	private int vrr;
	private int bsd;
	private int amp;
	private int lpsd;
	private int rpsd;
	
	private int ldfc;
	
	/**
	 * Among the builders, esp is read only by genListS2. The other types read esc for their
	 * stability-control entry, and no builder reads sas or ldfc.
	 */
	private int sas;
	private int esp;
	
	
	
	
	/**
	 * Reads the same field as getAbnormalList, and the setter below writes that same field, so
	 * either accessor pair sees the same two-bucket list.
	 */
	public ArrayList<ArrayList<CarCheckupInfoUnit>> getmAbnormalList() {
		return mAbnormalList;
	}
	public void setmAbnormalList(ArrayList<ArrayList<CarCheckupInfoUnit>> mAbnormalList) {
		this.mAbnormalList = mAbnormalList;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getLdfc() {
		return ldfc;
	}
	public void setLdfc(int ldfc) {
		this.ldfc = ldfc;
	}
	public int getSas() {
		return sas;
	}
	public void setSas(int sas) {
		this.sas = sas;
	}
	public int getEsp() {
		return esp;
	}
	public void setEsp(int esp) {
		this.esp = esp;
	}
	/**
	 * Builds a record from obj and a car type code. obj must not be null, since its toString is
	 * called before anything else. Top-level values use the opt getters, so a missing "vin" or
	 * "result" gives an empty string and a missing "time" or "score" gives 0, with no exception
	 * thrown. The returned object has both lists set unless the early return below is taken.
	 */
	public static CarCheckupInfoNew parseCarCheckupInfo(JSONObject  obj, int carlogo) {
		CarCheckupInfoNew mAdvance = new CarCheckupInfoNew();
		// Set before the emptiness check, so even the early-return object reports the car type it
		// was asked for.
		mAdvance.setCartype(carlogo);
		// On this path no list is built. getAbnormalList and getLoadingList then return null, so
		// callers that iterate them must check for null first.
		if(TextUtils.isEmpty(obj.toString())) {
			return mAdvance;
		}
		mAdvance.setCarid(obj.optString("vin"));
		mAdvance.setCheckupTime(obj.optLong("time"));
		mAdvance.setGrade(obj.optInt("score"));
		mAdvance.setResult(obj.optString("result"));
		// The outer list gets exactly two inner lists before any builder runs. The builders index
		// 0 and 1 directly and would throw IndexOutOfBoundsException with fewer.
		ArrayList<ArrayList<CarCheckupInfoUnit>>  unitlist = new ArrayList<ArrayList<CarCheckupInfoUnit>>();
		// Flat list that every builder appends to in its own module order. Both ok and error units
		// go here, so its size equals the combined size of the two buckets.
		ArrayList<CarCheckupInfoUnit>  unitlistall = new ArrayList<CarCheckupInfoUnit>();
		unitlist.add(new ArrayList<CarCheckupInfoUnit>());//0--error
		unitlist.add(new ArrayList<CarCheckupInfoUnit>());//1--ok
		// May be null when the key is missing or is not an object. ICM is read here with its own
		// null check, and every other module is read only inside the guarded block below.
		JSONObject statusMap = obj.optJSONObject("statusMap");
		String value_ICM = statusMap == null ? "" : statusMap.optString("ICM");
		// The comparison is exact and case-sensitive. A value such as "ok" or "Error" matches
		// nothing and leaves icm at 0, which is later treated like an unchecked module.
		if("OK".equals(value_ICM)) {
			mAdvance.setIcm(1);
		}else if("NOT CHECK".equals(value_ICM)) {
			mAdvance.setIcm(0);
		}else if("ERROR".equals(value_ICM)) {
			mAdvance.setIcm(2);
		}
		// Guards all remaining modules. When statusMap is absent, every one of them keeps 0, so
		// the builder step files none of them in any list. Only ICM can still appear, and only if
		// its value was set above.
		if(statusMap != null && !TextUtils.isEmpty(statusMap.toString())) {//可能没有statusMap
	        // Fetching statusMap again from obj gives back the object already held in statusMap.
	        // The three checks are separate ifs, but the strings differ, so at most one assignment
	        // runs for each module.
	        String value_EPS = obj.optJSONObject("statusMap").optString("EPS");
			if("OK".equals(value_EPS)) {
				mAdvance.setEps(1);
			}if("NOT CHECK".equals(value_EPS)) {
				mAdvance.setEps(0);
			}if("ERROR".equals(value_EPS)) {
				mAdvance.setEps(2);
			}
	        // Keys are matched exactly as written, including mixed case such as "TBox" here and
	        // "AirCleaner" further down. A key sent in another case is treated as missing.
	        String value_TBox = obj.optJSONObject("statusMap").optString("TBox");
			if("OK".equals(value_TBox)) {
				mAdvance.setTbox(1);
			}
			if("NOT CHECK".equals(value_TBox)) {
				mAdvance.setTbox(0);
			}if("ERROR".equals(value_TBox)) {
				mAdvance.setTbox(2);
			}
			String value_PDC =obj.optJSONObject("statusMap").optString("PDC");
			if("OK".equals(value_PDC)) {
				mAdvance.setPdc(1);
			}
			if("NOT CHECK".equals(value_PDC)) {
				mAdvance.setPdc(0);
			}if("ERROR".equals(value_PDC)) {
				mAdvance.setPdc(2);
			}
			String value_EMS = obj.optJSONObject("statusMap").optString("EMS");
			if("OK".equals(value_EMS)) {
				mAdvance.setEms(1);
			}
			if("NOT CHECK".equals(value_EMS)) {
				mAdvance.setEms(0);
			}if("ERROR".equals(value_EMS)) {
				mAdvance.setEms(2);
			}
			String value_ESC =obj.optJSONObject("statusMap").optString("ESC");
			if("OK".equals(value_ESC)) {
				mAdvance.setEsc(1);
			}
			if("NOT CHECK".equals(value_ESC)) {
				mAdvance.setEsc(0);
			}if("ERROR".equals(value_ESC)) {
				mAdvance.setEsc(2);
			}
			String value_MP5 =obj.optJSONObject("statusMap").optString("MP5");
			if("OK".equals(value_MP5)) {
				mAdvance.setMp5(1);
			}
			if("NOT CHECK".equals(value_MP5)) {
				mAdvance.setMp5(0);
			}if("ERROR".equals(value_MP5)) {
				mAdvance.setMp5(2);
			}
			String value_BCM = obj.optJSONObject("statusMap").optString("BCM");
			if("OK".equals(value_BCM)) {
				mAdvance.setBcm(1);
			}
			if("NOT CHECK".equals(value_BCM)) {
				mAdvance.setBcm(0);
			}if("ERROR".equals(value_BCM)) {
				mAdvance.setBcm(2);
			}
			// abm, vrr, aircleaner and amp are parsed with the same three-way mapping, but none of
			// the builders in this class reads them.
			String value_ABM = obj.optJSONObject("statusMap").optString("ABM");
			if("OK".equals(value_ABM)) {
				mAdvance.setAbm(1);
			}
			if("NOT CHECK".equals(value_ABM)) {
				mAdvance.setAbm(0);
			}if("ERROR".equals(value_ABM)) {
				mAdvance.setAbm(2);
			}
			String value_TCU = obj.optJSONObject("statusMap").optString("TCU");
			if("OK".equals(value_TCU)) {
				mAdvance.setTcu(1);
			}
			if("NOT CHECK".equals(value_TCU)) {
				mAdvance.setTcu(0);
			}if("ERROR".equals(value_TCU)) {
				mAdvance.setTcu(2);
			}
			String value_AVM =obj.optJSONObject("statusMap").optString("AVM");
			if("OK".equals(value_AVM)) {
				mAdvance.setAvm(1);
			}
			if("NOT CHECK".equals(value_AVM)) {
				mAdvance.setAvm(0);
			}if("ERROR".equals(value_AVM)) {
				mAdvance.setAvm(2);
			}
			String value_TPMS =obj.optJSONObject("statusMap").optString("TPMS");
			if("OK".equals(value_TPMS)) {
				mAdvance.setTpms(1);
			}
			if("NOT CHECK".equals(value_TPMS)) {
				mAdvance.setTpms(0);
			}if("ERROR".equals(value_TPMS)) {
				mAdvance.setTpms(2);
			}
			String value_PEPS =obj.optJSONObject("statusMap").optString("PEPS");
			if("OK".equals(value_PEPS)) {
				mAdvance.setPeps(1);
			}
			if("NOT CHECK".equals(value_PEPS)) {
				mAdvance.setPeps(0);
			}if("ERROR".equals(value_PEPS)) {
				mAdvance.setPeps(2);
			}
			String value_HVAC =obj.optJSONObject("statusMap").optString("HVAC");
			if("OK".equals(value_HVAC)) {
				mAdvance.setHvac(1);
			}
			if("NOT CHECK".equals(value_HVAC)) {
				mAdvance.setHvac(0);
			}if("ERROR".equals(value_HVAC)) {
				mAdvance.setHvac(2);
			}
			
			
			
			
			String value_SLC = obj.optJSONObject("statusMap").optString("SLC");
			if("OK".equals(value_SLC)) {
				mAdvance.setSlc(1);
			}
			if("NOT CHECK".equals(value_SLC)) {
				mAdvance.setSlc(0);
			}if("ERROR".equals(value_SLC)) {
				mAdvance.setSlc(2);
			}
			
			String value_SRS =obj.optJSONObject("statusMap").optString("SRS");
			if("OK".equals(value_SRS)) {
				mAdvance.setSrs(1);
			}
			if("NOT CHECK".equals(value_SRS)) {
				mAdvance.setSrs(0);
			}if("ERROR".equals(value_SRS)) {
				mAdvance.setSrs(2);
			}
			String value_EPB =obj.optJSONObject("statusMap").optString("EPB");
			if("OK".equals(value_EPB)) {
				mAdvance.setEpb(1);
			}
			if("NOT CHECK".equals(value_EPB)) {
				mAdvance.setEpb(0);
			}if("ERROR".equals(value_EPB)) {
				mAdvance.setEpb(2);
			}
			String value_AEB =obj.optJSONObject("statusMap").optString("AEB");
			if("OK".equals(value_AEB)) {
				mAdvance.setAeb(1);
			}
			if("NOT CHECK".equals(value_AEB)) {
				mAdvance.setAeb(0);
			}if("ERROR".equals(value_AEB)) {
				mAdvance.setAeb(2);
			}
			String value_LDWS =obj.optJSONObject("statusMap").optString("LDWS");
			if("OK".equals(value_LDWS)) {
				mAdvance.setLdws(1);
			}
			if("NOT CHECK".equals(value_LDWS)) {
				mAdvance.setLdws(0);
			}if("ERROR".equals(value_LDWS)) {
				mAdvance.setLdws(2);
			}
			String value_HUD= obj.optJSONObject("statusMap").optString("HUD");
			if("OK".equals(value_HUD)) {
				mAdvance.setHud(1);
			}
			if("NOT CHECK".equals(value_HUD)) {
				mAdvance.setHud(0);
			}if("ERROR".equals(value_HUD)) {
				mAdvance.setHud(2);
			}
			String value_RM =obj.optJSONObject("statusMap").optString("RM");
			if("OK".equals(value_RM)) {
				mAdvance.setRm(1);
			}
			if("NOT CHECK".equals(value_RM)) {
				mAdvance.setRm(0);
			}if("ERROR".equals(value_RM)) {
				mAdvance.setRm(2);
			}
			String value_SEAT =obj.optJSONObject("statusMap").optString("SEAT");
			if("OK".equals(value_SEAT)) {
				mAdvance.setSeat(1);
			}
			if("NOT CHECK".equals(value_SEAT)) {
				mAdvance.setSeat(0);
			}if("ERROR".equals(value_SEAT)) {
				mAdvance.setSeat(2);
			}
			String value_TBOX =obj.optJSONObject("statusMap").optString("TBox");
			if("OK".equals(value_TBOX)) {
				mAdvance.setTbox(1);
			}
			if("NOT CHECK".equals(value_TBOX)) {
				mAdvance.setTbox(0);
			}if("ERROR".equals(value_TBOX)) {
				mAdvance.setTbox(2);
			}
			String value_GW =obj.optJSONObject("statusMap").optString("GW");
			if("OK".equals(value_GW)) {
				mAdvance.setGw(1);
			}
			if("NOT CHECK".equals(value_GW)) {
				mAdvance.setGw(0);
			}if("ERROR".equals(value_GW)) {
				mAdvance.setGw(2);
			}
			String value_HU =obj.optJSONObject("statusMap").optString("HU");
			if("OK".equals(value_HU)) {
				mAdvance.setHu(1);
			}
			if("NOT CHECK".equals(value_HU)) {
				mAdvance.setHu(0);
			}if("ERROR".equals(value_HU)) {
				mAdvance.setHu(2);
			}
			String value_VRR =obj.optJSONObject("statusMap").optString("VRR");
			if("OK".equals(value_VRR)) {
				mAdvance.setVrr(1);
			}
			if("NOT CHECK".equals(value_VRR)) {
				mAdvance.setVrr(0);
			}if("ERROR".equals(value_VRR)) {
				mAdvance.setVrr(2);
			}
			String value_AirCleaner =obj.optJSONObject("statusMap").optString("AirCleaner");
			if("OK".equals(value_AirCleaner)) {
				mAdvance.setAircleaner(1);
			}
			if("NOT CHECK".equals(value_AirCleaner)) {
				mAdvance.setAircleaner(0);
			}if("ERROR".equals(value_AirCleaner)) {
				mAdvance.setAircleaner(2);
			}
			String value_BSD =obj.optJSONObject("statusMap").optString("BSD");
			if("OK".equals(value_BSD)) {
				mAdvance.setBsd(1);
			}
			if("NOT CHECK".equals(value_BSD)) {
				mAdvance.setBsd(0);
			}if("ERROR".equals(value_BSD)) {
				mAdvance.setBsd(2);
			}
			String value_AMP =obj.optJSONObject("statusMap").optString("AMP");
			if("OK".equals(value_AMP)) {
				mAdvance.setAmp(1);
			}
			if("NOT CHECK".equals(value_AMP)) {
				mAdvance.setAmp(0);
			}if("ERROR".equals(value_AMP)) {
				mAdvance.setAmp(2);
			}
			String value_LPSD =obj.optJSONObject("statusMap").optString("LPSD");
			if("OK".equals(value_LPSD)) {
				mAdvance.setLpsd(1);
			}
			if("NOT CHECK".equals(value_LPSD)) {
				mAdvance.setLpsd(0);
			}if("ERROR".equals(value_LPSD)) {
				mAdvance.setLpsd(2);
			}
			String value_RPSD =obj.optJSONObject("statusMap").optString("RPSD");
			if("OK".equals(value_RPSD)) {
				mAdvance.setRpsd(1);
			}
			if("NOT CHECK".equals(value_RPSD)) {
				mAdvance.setRpsd(0);
			}if("ERROR".equals(value_RPSD)) {
				mAdvance.setRpsd(2);
			}
			// LDFC, SAS and ESP follow the same pattern. Of these three, only ESP reaches a
			// display list, and only for TYPE_S2.
			String value_LDFC =obj.optJSONObject("statusMap").optString("LDFC");
			if("OK".equals(value_LDFC)) {
				mAdvance.setLdfc(1);
			}
			if("NOT CHECK".equals(value_LDFC)) {
				mAdvance.setLdfc(0);
			}if("ERROR".equals(value_LDFC)) {
				mAdvance.setLdfc(2);
			}
			String value_SAS = obj.optJSONObject("statusMap").optString("SAS");
			if("OK".equals(value_SAS)) {
				mAdvance.setSas(1);
			}
			if("NOT CHECK".equals(value_SAS)) {
				mAdvance.setSas(0);
			}if("ERROR".equals(value_SAS)) {
				mAdvance.setSas(2);
			}
			String value_ESP = obj.optJSONObject("statusMap").optString("ESP");
			if("OK".equals(value_ESP)) {
				mAdvance.setEsp(1);
			}
			if("NOT CHECK".equals(value_ESP)) {
				mAdvance.setEsp(0);
			}if("ERROR".equals(value_ESP)) {
				mAdvance.setEsp(2);
			}
		}
		
		// Chooses the builder from carlogo. Four types have their own builder. Every other value
		// falls to genListS3, including TYPE_M4, TYPE_S3 and codes outside 1 to 6. For example,
		// carlogo 1 yields the S3 module set.
		if(carlogo == CarCheckupInfoNew.TYPE_S7) {
			CarCheckupInfoNew.genListS7(mAdvance,unitlist,unitlistall);
		}else if(carlogo == CarCheckupInfoNew.TYPE_M6) {
			CarCheckupInfoNew.genListM6(mAdvance,unitlist,unitlistall);
		}else if(carlogo == CarCheckupInfoNew.TYPE_S3_17) {
			CarCheckupInfoNew.genListS3_17(mAdvance,unitlist,unitlistall);
		}else if(carlogo == CarCheckupInfoNew.TYPE_S2) {
			CarCheckupInfoNew.genListS2(mAdvance,unitlist,unitlistall);
		}else{
			CarCheckupInfoNew.genListS3(mAdvance,unitlist,unitlistall);
		}
		
		
		// Both setters store the very list objects the builder filled, so callers receive those
		// lists rather than copies.
		mAdvance.setAbnormalList(unitlist);
		mAdvance.setLoadingList(unitlistall);
		
		return mAdvance;
	}
	
	/**
	 * Builds the S7 view from 23 modules in a fixed order, each turned into a unit carrying a
	 * display label and the raw status. A status of 1 puts the unit in bucket 1 and in the flat
	 * list. A status of 2 puts it in bucket 0 and in the flat list. Any other value drops it. For
	 * example, AEB at 2 and AVM at 1 yield bucket 0 = [AEB unit], bucket 1 = [AVM unit] and flat
	 * list = [AEB unit, AVM unit]. The lists are only appended to, so calling this twice repeats
	 * entries.
	 */
	public static void genListS7(CarCheckupInfoNew mAdvance,ArrayList<ArrayList<CarCheckupInfoUnit>>  unitlist,ArrayList<CarCheckupInfoUnit> unitlistall) {
		
		/**
		 * S7 ： 自动紧急刹车
		 */
		CarCheckupInfoUnit unit1 = new CarCheckupInfoUnit();
		// The label is what the user sees. The status set here is the code before filtering, so a
		// unit is fully built even when it ends up in no list.
		unit1.setName("自动紧急刹车");
		unit1.setStatus(mAdvance.getAeb());
		if(mAdvance.getAeb() == 1) {
			// The same unit object goes into the bucket and into the flat list, so a later change
			// to it shows in both.
			unitlist.get(1).add(unit1);
			unitlistall.add(unit1);
		}else if(mAdvance.getAeb() == 2) {
			// Status 2 goes to index 0, the error bucket, matching the markers placed on the two
			// inner lists in parseCarCheckupInfo.
			unitlist.get(0).add(unit1);
			unitlistall.add(unit1);
		}
		/**
		 * S7 ： 全景泊车影像系统
		 */
		CarCheckupInfoUnit unit2 = new CarCheckupInfoUnit();
		unit2.setName("全景泊车影像系统");
		unit2.setStatus(mAdvance.getAvm());
		if(mAdvance.getAvm() == 1) {
			unitlist.get(1).add(unit2);
			unitlistall.add(unit2);
		}else if(mAdvance.getAvm() == 2) {
			unitlist.get(0).add(unit2);
			unitlistall.add(unit2);
		}
		/**
		 * S7 ： 车身控制系统
		 */
		CarCheckupInfoUnit unit3 = new CarCheckupInfoUnit();
		unit3.setName("车身控制系统");
		unit3.setStatus(mAdvance.getBcm());
		if(mAdvance.getBcm() == 1) {
			unitlist.get(1).add(unit3);
			unitlistall.add(unit3);
		}else if(mAdvance.getBcm() == 2) {
			unitlist.get(0).add(unit3);
			unitlistall.add(unit3);
		}
		/**
		 * S7 ： 盲点探测系统
		 */
		CarCheckupInfoUnit unit4 = new CarCheckupInfoUnit();
		unit4.setName("盲点探测系统");
		unit4.setStatus(mAdvance.getBsd());
		if(mAdvance.getBsd() == 1) {
			unitlist.get(1).add(unit4);
			unitlistall.add(unit4);
		}else if(mAdvance.getBsd() == 2) {
			unitlist.get(0).add(unit4);
			unitlistall.add(unit4);
		}
		/**
		 * S7 ： 发动机管理系统
		 */
		CarCheckupInfoUnit unit5 = new CarCheckupInfoUnit();
		unit5.setName("发动机管理系统");
		unit5.setStatus(mAdvance.getEms());
		if(mAdvance.getEms() == 1) {
			unitlist.get(1).add(unit5);
			unitlistall.add(unit5);
		}else if(mAdvance.getEms() == 2) {
			unitlist.get(0).add(unit5);
			unitlistall.add(unit5);
		}
		/**
		 * S7 ： 电子驻车制动系统
		 */
		CarCheckupInfoUnit unit6 = new CarCheckupInfoUnit();
		unit6.setName("电子驻车制动系统");
		unit6.setStatus(mAdvance.getEpb());
		if(mAdvance.getEpb() == 1) {
			unitlist.get(1).add(unit6);
			unitlistall.add(unit6);
		}else if(mAdvance.getEpb() == 2) {
			unitlist.get(0).add(unit6);
			unitlistall.add(unit6);
		}
		/**
		 * S7 ： 电子助力转向控制系统
		 */
		CarCheckupInfoUnit unit7 = new CarCheckupInfoUnit();
		unit7.setName("电子助力转向控制系统");
		unit7.setStatus(mAdvance.getEps());
		if(mAdvance.getEps() == 1) {
			unitlist.get(1).add(unit7);
			unitlistall.add(unit7);
		}else if(mAdvance.getEps() == 2) {
			unitlist.get(0).add(unit7);
			unitlistall.add(unit7);
		}
		/**
		 * S7 ： 电子稳定控制系统 ESC
		 */
		CarCheckupInfoUnit unit7_1 = new CarCheckupInfoUnit();
		unit7_1.setName("电子稳定控制系统 ");
		unit7_1.setStatus(mAdvance.getEsc());
		if(mAdvance.getEsc() == 1) {
			unitlist.get(1).add(unit7_1);
			unitlistall.add(unit7_1);
		}else if(mAdvance.getEsc() == 2) {
			unitlist.get(0).add(unit7_1);
			unitlistall.add(unit7_1);
		}
		/**
		 * S7 ： 网关
		 */
		CarCheckupInfoUnit unit8 = new CarCheckupInfoUnit();
		unit8.setName("网关");
		unit8.setStatus(mAdvance.getGw());
		if(mAdvance.getGw() == 1) {
			unitlist.get(1).add(unit8);
			unitlistall.add(unit8);
		}else if(mAdvance.getGw() == 2) {
			unitlist.get(0).add(unit8);
			unitlistall.add(unit8);
		}
		/**
		 * S7 ： 导航主机
		 */
		CarCheckupInfoUnit unit9 = new CarCheckupInfoUnit();
		unit9.setName("导航主机");
		// This navigation label reads hu here and in genListM6. genListS3 and genListS3_17 give
		// the same label to mp5, so which field drives the entry depends on the car type.
		unit9.setStatus(mAdvance.getHu());
		if(mAdvance.getHu() == 1) {
			unitlist.get(1).add(unit9);
			unitlistall.add(unit9);
		}else if(mAdvance.getHu() == 2) {
			unitlist.get(0).add(unit9);
			unitlistall.add(unit9);
		}
		/**
		 * S7 ： 抬头显示
		 */
		CarCheckupInfoUnit unit10 = new CarCheckupInfoUnit();
		unit10.setName("抬头显示");
		unit10.setStatus(mAdvance.getHud());
		if(mAdvance.getHud() == 1) {
			unitlist.get(1).add(unit10);
			unitlistall.add(unit10);
		}else if(mAdvance.getHud() == 2) {
			unitlist.get(0).add(unit10);
			unitlistall.add(unit10);
		}
		/**
		 * S7 ： 自动空调控制器
		 */
		CarCheckupInfoUnit unit11 = new CarCheckupInfoUnit();
		unit11.setName("自动空调控制器");
		unit11.setStatus(mAdvance.getHvac());
		if(mAdvance.getHvac() == 1) {
			unitlist.get(1).add(unit11);
			unitlistall.add(unit11);
		}else if(mAdvance.getHvac() == 2) {
			unitlist.get(0).add(unit11);
			unitlistall.add(unit11);
		}
		/**
		 * S7 ： 仪表组合
		 */
		CarCheckupInfoUnit unit12 = new CarCheckupInfoUnit();
		unit12.setName("仪表组合");
		unit12.setStatus(mAdvance.getIcm());
		if(mAdvance.getIcm() == 1) {
			unitlist.get(1).add(unit12);
			unitlistall.add(unit12);
		}else if(mAdvance.getIcm() == 2) {
			unitlist.get(0).add(unit12);
			unitlistall.add(unit12);
		}
		/**
		 * S7 ： 偏离车道警报系统
		 */
		CarCheckupInfoUnit unit13 = new CarCheckupInfoUnit();
		unit13.setName("偏离车道警报系统");
		unit13.setStatus(mAdvance.getLdws());
		if(mAdvance.getLdws() == 1) {
			unitlist.get(1).add(unit13);
			unitlistall.add(unit13);
		}else if(mAdvance.getLdws() == 2) {
			unitlist.get(0).add(unit13);
			unitlistall.add(unit13);
		}
		/**
		 * S7 ： 倒车雷达模块
		 */
		CarCheckupInfoUnit unit14 = new CarCheckupInfoUnit();
		unit14.setName("倒车雷达模块");
		unit14.setStatus(mAdvance.getPdc());
		if(mAdvance.getPdc() == 1) {
			unitlist.get(1).add(unit14);
			unitlistall.add(unit14);
		}else if(mAdvance.getPdc() == 2) {
			unitlist.get(0).add(unit14);
			unitlistall.add(unit14);
		}
		/**
		 * S7 ： 无钥匙进入及启动系统
		 */
		CarCheckupInfoUnit unit15 = new CarCheckupInfoUnit();
		unit15.setName("无钥匙进入及启动系统");
		unit15.setStatus(mAdvance.getPeps());
		// The PEPS wording used here is shared with genListM6 and genListS3_17. genListS3 uses a
		// different label for the same field.
		if(mAdvance.getPeps() == 1) {
			unitlist.get(1).add(unit15);
			unitlistall.add(unit15);
		}else if(mAdvance.getPeps() == 2) {
			unitlist.get(0).add(unit15);
			unitlistall.add(unit15);
		}
		/**
		 * S7 ： 后视镜模块
		 */
		CarCheckupInfoUnit unit16 = new CarCheckupInfoUnit();
		unit16.setName("后视镜模块");
		unit16.setStatus(mAdvance.getRm());
		if(mAdvance.getRm() == 1) {
			unitlist.get(1).add(unit16);
			unitlistall.add(unit16);
		}else if(mAdvance.getRm() == 2) {
			unitlist.get(0).add(unit16);
			unitlistall.add(unit16);
		}
		/**
		 * S7 ： 座椅
		 */
		CarCheckupInfoUnit unit17 = new CarCheckupInfoUnit();
		unit17.setName("座椅");
		unit17.setStatus(mAdvance.getSeat());
		if(mAdvance.getSeat() == 1) {
			unitlist.get(1).add(unit17);
			unitlistall.add(unit17);
		}else if(mAdvance.getSeat() == 2) {
			unitlist.get(0).add(unit17);
			unitlistall.add(unit17);
		}
		/**
		 * S7 ： 档杆控制器
		 */
		CarCheckupInfoUnit unit18 = new CarCheckupInfoUnit();
		unit18.setName("档杆控制器");
		unit18.setStatus(mAdvance.getSlc());
		if(mAdvance.getSlc() == 1) {
			unitlist.get(1).add(unit18);
			unitlistall.add(unit18);
		}else if(mAdvance.getSlc() == 2) {
			unitlist.get(0).add(unit18);
			unitlistall.add(unit18);
		}
		/**
		 * S7 ： 安全气囊系统
		 */
		CarCheckupInfoUnit unit19 = new CarCheckupInfoUnit();
		unit19.setName("安全气囊系统");
		unit19.setStatus(mAdvance.getSrs());
		if(mAdvance.getSrs() == 1) {
			unitlist.get(1).add(unit19);
			unitlistall.add(unit19);
		}else if(mAdvance.getSrs() == 2) {
			unitlist.get(0).add(unit19);
			unitlistall.add(unit19);
		}
		/**
		 * S7 ： 车载远程控制器
		 */
		CarCheckupInfoUnit unit20 = new CarCheckupInfoUnit();
		unit20.setName("车载远程控制器");
		unit20.setStatus(mAdvance.getTbox());
		if(mAdvance.getTbox() == 1) {
			unitlist.get(1).add(unit20);
			unitlistall.add(unit20);
		}else if(mAdvance.getTbox() == 2) {
			unitlist.get(0).add(unit20);
			unitlistall.add(unit20);
		}
		/**
		 * S7 ： 自动变速箱控制器
		 */
		CarCheckupInfoUnit unit21 = new CarCheckupInfoUnit();
		unit21.setName("自动变速箱控制器");
		unit21.setStatus(mAdvance.getTcu());
		if(mAdvance.getTcu() == 1) {
			unitlist.get(1).add(unit21);
			unitlistall.add(unit21);
		}else if(mAdvance.getTcu() == 2) {
			unitlist.get(0).add(unit21);
			unitlistall.add(unit21);
		}
		/**
		 * S7 ： 轮胎压力监测系统
		 */
		CarCheckupInfoUnit unit22 = new CarCheckupInfoUnit();
		unit22.setName("轮胎压力监测系统");
		unit22.setStatus(mAdvance.getTpms());
		if(mAdvance.getTpms() == 1) {
			unitlist.get(1).add(unit22);
			unitlistall.add(unit22);
		}else if(mAdvance.getTpms() == 2) {
			unitlist.get(0).add(unit22);
			unitlistall.add(unit22);
		}
		
		
		
	}
	/**
	 * Default builder for every car type without its own branch. It covers 13 modules: AVM, BCM,
	 * EMS, EPS, ESC, HVAC, ICM, MP5, PDC, PEPS, TBOX, TCU and TPMS. It uses the same filing rule
	 * as genListS7, and the flat list follows this order.
	 */
	public static void genListS3(CarCheckupInfoNew mAdvance,ArrayList<ArrayList<CarCheckupInfoUnit>>  unitlist,ArrayList<CarCheckupInfoUnit> unitlistall) {
		
		
		/**
		 * S3 ： 全景泊车影像系统
		 */
		CarCheckupInfoUnit unit2 = new CarCheckupInfoUnit();
		unit2.setName("全景泊车影像系统");
		unit2.setStatus(mAdvance.getAvm());
		if(mAdvance.getAvm() == 1) {
			unitlist.get(1).add(unit2);
			unitlistall.add(unit2);
		}else if(mAdvance.getAvm() == 2) {
			unitlist.get(0).add(unit2);
			unitlistall.add(unit2);
		}
		/**
		 * S3 ： 车身控制系统
		 */
		CarCheckupInfoUnit unit3 = new CarCheckupInfoUnit();
		unit3.setName("车身控制系统");
		unit3.setStatus(mAdvance.getBcm());
		if(mAdvance.getBcm() == 1) {
			unitlist.get(1).add(unit3);
			unitlistall.add(unit3);
		}else if(mAdvance.getBcm() == 2) {
			unitlist.get(0).add(unit3);
			unitlistall.add(unit3);
		}
		
		/**
		 * S3 ： 发动机管理系统
		 */
		CarCheckupInfoUnit unit5 = new CarCheckupInfoUnit();
		unit5.setName("发动机管理系统");
		unit5.setStatus(mAdvance.getEms());
		if(mAdvance.getEms() == 1) {
			unitlist.get(1).add(unit5);
			unitlistall.add(unit5);
		}else if(mAdvance.getEms() == 2) {
			unitlist.get(0).add(unit5);
			unitlistall.add(unit5);
		}
		/**
		 * S3 ： 电子助力转向控制系统
		 */
		CarCheckupInfoUnit unit7 = new CarCheckupInfoUnit();
		unit7.setName("电子助力转向控制系统");
		unit7.setStatus(mAdvance.getEps());
		if(mAdvance.getEps() == 1) {
			unitlist.get(1).add(unit7);
			unitlistall.add(unit7);
		}else if(mAdvance.getEps() == 2) {
			unitlist.get(0).add(unit7);
			unitlistall.add(unit7);
		}
		/**
		 * S3 ： 电子稳定控制系统 ESC
		 */
		CarCheckupInfoUnit unit7_1 = new CarCheckupInfoUnit();
		unit7_1.setName("电子稳定控制系统 ");
		unit7_1.setStatus(mAdvance.getEsc());
		if(mAdvance.getEsc() == 1) {
			unitlist.get(1).add(unit7_1);
			unitlistall.add(unit7_1);
		}else if(mAdvance.getEsc() == 2) {
			unitlist.get(0).add(unit7_1);
			unitlistall.add(unit7_1);
		}
		/**
		 * S3 ： 自动空调控制器
		 */
		CarCheckupInfoUnit unit11 = new CarCheckupInfoUnit();
		unit11.setName("自动空调控制器");
		unit11.setStatus(mAdvance.getHvac());
		if(mAdvance.getHvac() == 1) {
			unitlist.get(1).add(unit11);
			unitlistall.add(unit11);
		}else if(mAdvance.getHvac() == 2) {
			unitlist.get(0).add(unit11);
			unitlistall.add(unit11);
		}
		/**
		 * S3 ： 仪表组合
		 */
		CarCheckupInfoUnit unit12 = new CarCheckupInfoUnit();
		unit12.setName("仪表组合");
		unit12.setStatus(mAdvance.getIcm());
		if(mAdvance.getIcm() == 1) {
			unitlist.get(1).add(unit12);
			unitlistall.add(unit12);
		}else if(mAdvance.getIcm() == 2) {
			unitlist.get(0).add(unit12);
			unitlistall.add(unit12);
		}
		/**
		 * S3 ： 导航主机
		 */
		CarCheckupInfoUnit unit7_2 = new CarCheckupInfoUnit();
		unit7_2.setName("导航主机");
		// The navigation entry for this type comes from mp5, not hu. An "OK" reported only under
		// the HU key therefore shows nothing here.
		unit7_2.setStatus(mAdvance.getMp5());
		if(mAdvance.getMp5() == 1) {
			unitlist.get(1).add(unit7_2);
			unitlistall.add(unit7_2);
		}else if(mAdvance.getMp5() == 2) {
			unitlist.get(0).add(unit7_2);
			unitlistall.add(unit7_2);
		}
		/**
		 * S3 ： 倒车雷达模块
		 */
		CarCheckupInfoUnit unit14 = new CarCheckupInfoUnit();
		unit14.setName("倒车雷达模块");
		unit14.setStatus(mAdvance.getPdc());
		if(mAdvance.getPdc() == 1) {
			unitlist.get(1).add(unit14);
			unitlistall.add(unit14);
		}else if(mAdvance.getPdc() == 2) {
			unitlist.get(0).add(unit14);
			unitlistall.add(unit14);
		}
		/**
		 * S3 ： 无钥匙进入电子控制系统
		 */
		CarCheckupInfoUnit unit15 = new CarCheckupInfoUnit();
		// This PEPS label differs from the wording genListS7, genListM6 and genListS3_17 use for
		// the same field.
		unit15.setName("无钥匙进入电子控制系统");
		unit15.setStatus(mAdvance.getPeps());
		if(mAdvance.getPeps() == 1) {
			unitlist.get(1).add(unit15);
			unitlistall.add(unit15);
		}else if(mAdvance.getPeps() == 2) {
			unitlist.get(0).add(unit15);
			unitlistall.add(unit15);
		}
		
		/**
		 * S3 ： 车载远程控制器
		 */
		CarCheckupInfoUnit unit20 = new CarCheckupInfoUnit();
		unit20.setName("车载远程控制器");
		unit20.setStatus(mAdvance.getTbox());
		if(mAdvance.getTbox() == 1) {
			unitlist.get(1).add(unit20);
			unitlistall.add(unit20);
		}else if(mAdvance.getTbox() == 2) {
			unitlist.get(0).add(unit20);
			unitlistall.add(unit20);
		}
		/**
		 * S3 ： 自动变速箱控制器
		 */
		CarCheckupInfoUnit unit21 = new CarCheckupInfoUnit();
		unit21.setName("自动变速箱控制器");
		unit21.setStatus(mAdvance.getTcu());
		if(mAdvance.getTcu() == 1) {
			unitlist.get(1).add(unit21);
			unitlistall.add(unit21);
		}else if(mAdvance.getTcu() == 2) {
			unitlist.get(0).add(unit21);
			unitlistall.add(unit21);
		}
		/**
		 * S3 ： 轮胎压力监测系统
		 */
		CarCheckupInfoUnit unit22 = new CarCheckupInfoUnit();
		unit22.setName("轮胎压力监测系统");
		unit22.setStatus(mAdvance.getTpms());
		if(mAdvance.getTpms() == 1) {
			unitlist.get(1).add(unit22);
			unitlistall.add(unit22);
		}else if(mAdvance.getTpms() == 2) {
			unitlist.get(0).add(unit22);
			unitlistall.add(unit22);
		}
		
		
	}
	
	/**
	 * Builds the S2 view from nine modules in this order: BCM, EMS, EPS, ESP, HVAC, ICM, TBOX, TCU
	 * and TPMS. It uses the genListS7 filing rule. Example: with EMS at 2, BCM at 1 and all else
	 * 0, bucket 0 = [EMS unit], bucket 1 = [BCM unit] and the flat list = [BCM unit, EMS unit].
	 * The flat list follows this method's order, not the error/ok split.
	 */
	public static void genListS2(CarCheckupInfoNew mAdvance,ArrayList<ArrayList<CarCheckupInfoUnit>>  unitlist,ArrayList<CarCheckupInfoUnit> unitlistall) {
		
		/**
		 * S2 ： 车身控制系统
		 */
		CarCheckupInfoUnit unit3 = new CarCheckupInfoUnit();
		unit3.setName("车身控制系统");
		unit3.setStatus(mAdvance.getBcm());
		if(mAdvance.getBcm() == 1) {
			unitlist.get(1).add(unit3);
			unitlistall.add(unit3);
		}else if(mAdvance.getBcm() == 2) {
			unitlist.get(0).add(unit3);
			unitlistall.add(unit3);
		}
		
		/**
		 * S2 ： 发动机管理系统
		 */
		CarCheckupInfoUnit unit5 = new CarCheckupInfoUnit();
		unit5.setName("发动机管理系统");
		unit5.setStatus(mAdvance.getEms());
		if(mAdvance.getEms() == 1) {
			unitlist.get(1).add(unit5);
			unitlistall.add(unit5);
		}else if(mAdvance.getEms() == 2) {
			unitlist.get(0).add(unit5);
			unitlistall.add(unit5);
		}
		/**
		 * S2 ： 电子助力转向控制系统
		 */
		CarCheckupInfoUnit unit7 = new CarCheckupInfoUnit();
		unit7.setName("电子助力转向控制系统");
		unit7.setStatus(mAdvance.getEps());
		if(mAdvance.getEps() == 1) {
			unitlist.get(1).add(unit7);
			unitlistall.add(unit7);
		}else if(mAdvance.getEps() == 2) {
			unitlist.get(0).add(unit7);
			unitlistall.add(unit7);
		}
		/**
		 * S2 ： 车身电子稳定控制系统
		 */
		CarCheckupInfoUnit unit7_3 = new CarCheckupInfoUnit();
		unit7_3.setName("车身电子稳定控制系统");
		// The stability-control entry for S2 reads esp under its own label, where the other
		// builders read esc. An "ESC" key in the JSON therefore has no effect on this type's
		// lists.
		unit7_3.setStatus(mAdvance.getEsp());
		if(mAdvance.getEsp() == 1) {
			unitlist.get(1).add(unit7_3);
			unitlistall.add(unit7_3);
		}else if(mAdvance.getEsp() == 2) {
			unitlist.get(0).add(unit7_3);
			unitlistall.add(unit7_3);
		}
		/**
		 * S2 ： 自动空调控制器
		 */
		CarCheckupInfoUnit unit11 = new CarCheckupInfoUnit();
		unit11.setName("自动空调控制器");
		unit11.setStatus(mAdvance.getHvac());
		if(mAdvance.getHvac() == 1) {
			unitlist.get(1).add(unit11);
			unitlistall.add(unit11);
		}else if(mAdvance.getHvac() == 2) {
			unitlist.get(0).add(unit11);
			unitlistall.add(unit11);
		}
		/**
		 * S2 ： 仪表组合
		 */
		CarCheckupInfoUnit unit12 = new CarCheckupInfoUnit();
		unit12.setName("仪表组合");
		unit12.setStatus(mAdvance.getIcm());
		if(mAdvance.getIcm() == 1) {
			unitlist.get(1).add(unit12);
			unitlistall.add(unit12);
		}else if(mAdvance.getIcm() == 2) {
			unitlist.get(0).add(unit12);
			unitlistall.add(unit12);
		}
		
		/**
		 * S2 ： 车载远程控制器
		 */
		CarCheckupInfoUnit unit20 = new CarCheckupInfoUnit();
		unit20.setName("车载远程控制器");
		unit20.setStatus(mAdvance.getTbox());
		if(mAdvance.getTbox() == 1) {
			unitlist.get(1).add(unit20);
			unitlistall.add(unit20);
		}else if(mAdvance.getTbox() == 2) {
			unitlist.get(0).add(unit20);
			unitlistall.add(unit20);
		}
		/**
		 * S2 ： 自动变速箱控制器
		 */
		CarCheckupInfoUnit unit21 = new CarCheckupInfoUnit();
		unit21.setName("自动变速箱控制器");
		unit21.setStatus(mAdvance.getTcu());
		if(mAdvance.getTcu() == 1) {
			unitlist.get(1).add(unit21);
			unitlistall.add(unit21);
		}else if(mAdvance.getTcu() == 2) {
			unitlist.get(0).add(unit21);
			unitlistall.add(unit21);
		}
		/**
		 * S2 ： 轮胎压力监测系统
		 */
		CarCheckupInfoUnit unit22 = new CarCheckupInfoUnit();
		unit22.setName("轮胎压力监测系统");
		unit22.setStatus(mAdvance.getTpms());
		if(mAdvance.getTpms() == 1) {
			unitlist.get(1).add(unit22);
			unitlistall.add(unit22);
		}else if(mAdvance.getTpms() == 2) {
			unitlist.get(0).add(unit22);
			unitlistall.add(unit22);
		}
		
	}
	
	/**
	 * Builds the M6 view from 17 modules: AVM, BCM, EMS, EPS, ESC, GW, HU, ICM, LPSD, PDC, PEPS,
	 * RM, RPSD, SEAT, SLC, TCU and TPMS. It uses the genListS7 filing rule. It is the only builder
	 * that lists lpsd and rpsd, and it has no HVAC or TBOX entry.
	 */
	public static void genListM6(CarCheckupInfoNew mAdvance,ArrayList<ArrayList<CarCheckupInfoUnit>>  unitlist,ArrayList<CarCheckupInfoUnit> unitlistall) {
		/**
		 * M6 ： 全景泊车影像系统
		 */
		CarCheckupInfoUnit unit2 = new CarCheckupInfoUnit();
		unit2.setName("全景泊车影像系统");
		unit2.setStatus(mAdvance.getAvm());
		if(mAdvance.getAvm() == 1) {
			unitlist.get(1).add(unit2);
			unitlistall.add(unit2);
		}else if(mAdvance.getAvm() == 2) {
			unitlist.get(0).add(unit2);
			unitlistall.add(unit2);
		}
		/**
		 * M6 ： 车身控制系统
		 */
		CarCheckupInfoUnit unit3 = new CarCheckupInfoUnit();
		unit3.setName("车身控制系统");
		unit3.setStatus(mAdvance.getBcm());
		if(mAdvance.getBcm() == 1) {
			unitlist.get(1).add(unit3);
			unitlistall.add(unit3);
		}else if(mAdvance.getBcm() == 2) {
			unitlist.get(0).add(unit3);
			unitlistall.add(unit3);
		}
		
		/**
		 * M6 ： 发动机管理系统
		 */
		CarCheckupInfoUnit unit5 = new CarCheckupInfoUnit();
		unit5.setName("发动机管理系统");
		unit5.setStatus(mAdvance.getEms());
		if(mAdvance.getEms() == 1) {
			unitlist.get(1).add(unit5);
			unitlistall.add(unit5);
		}else if(mAdvance.getEms() == 2) {
			unitlist.get(0).add(unit5);
			unitlistall.add(unit5);
		}
		/**
		 * M6 ： 电子助力转向控制系统
		 */
		CarCheckupInfoUnit unit7 = new CarCheckupInfoUnit();
		unit7.setName("电子助力转向控制系统");
		unit7.setStatus(mAdvance.getEps());
		if(mAdvance.getEps() == 1) {
			unitlist.get(1).add(unit7);
			unitlistall.add(unit7);
		}else if(mAdvance.getEps() == 2) {
			unitlist.get(0).add(unit7);
			unitlistall.add(unit7);
		}
		/**
		 * M6 ： 电子稳定控制系统 ESC
		 */
		CarCheckupInfoUnit unit7_1 = new CarCheckupInfoUnit();
		unit7_1.setName("电子稳定控制系统 ");
		unit7_1.setStatus(mAdvance.getEsc());
		if(mAdvance.getEsc() == 1) {
			unitlist.get(1).add(unit7_1);
			unitlistall.add(unit7_1);
		}else if(mAdvance.getEsc() == 2) {
			unitlist.get(0).add(unit7_1);
			unitlistall.add(unit7_1);
		}
		/**
		 * M6 ： 网关
		 */
		CarCheckupInfoUnit unit8 = new CarCheckupInfoUnit();
		unit8.setName("网关");
		unit8.setStatus(mAdvance.getGw());
		if(mAdvance.getGw() == 1) {
			unitlist.get(1).add(unit8);
			unitlistall.add(unit8);
		}else if(mAdvance.getGw() == 2) {
			unitlist.get(0).add(unit8);
			unitlistall.add(unit8);
		}
		/**
		 * M6 ： 导航主机
		 */
		CarCheckupInfoUnit unit9 = new CarCheckupInfoUnit();
		unit9.setName("导航主机");
		unit9.setStatus(mAdvance.getHu());
		if(mAdvance.getHu() == 1) {
			unitlist.get(1).add(unit9);
			unitlistall.add(unit9);
		}else if(mAdvance.getHu() == 2) {
			unitlist.get(0).add(unit9);
			unitlistall.add(unit9);
		}
		/**
		 * M6 ： 仪表组合
		 */
		CarCheckupInfoUnit unit12 = new CarCheckupInfoUnit();
		unit12.setName("仪表组合");
		unit12.setStatus(mAdvance.getIcm());
		if(mAdvance.getIcm() == 1) {
			unitlist.get(1).add(unit12);
			unitlistall.add(unit12);
		}else if(mAdvance.getIcm() == 2) {
			unitlist.get(0).add(unit12);
			unitlistall.add(unit12);
		}
		//增加左滑门控制器
		CarCheckupInfoUnit unit14_1 = new CarCheckupInfoUnit();
		unit14_1.setName("左滑门控制器");
		// This entry sits between ICM and PDC. Its place in the flat list is fixed by its position
		// in this code, not by anything in the JSON.
		unit14_1.setStatus(mAdvance.getLpsd());
		if(mAdvance.getLpsd() == 1) {
			unitlist.get(1).add(unit14_1);
			unitlistall.add(unit14_1);
		}else if(mAdvance.getLpsd() == 2) {
			unitlist.get(0).add(unit14_1);
			unitlistall.add(unit14_1);
		}
		
		/**
		 * M6 ： 倒车雷达模块
		 */
		CarCheckupInfoUnit unit14 = new CarCheckupInfoUnit();
		unit14.setName("倒车雷达模块");
		unit14.setStatus(mAdvance.getPdc());
		if(mAdvance.getPdc() == 1) {
			unitlist.get(1).add(unit14);
			unitlistall.add(unit14);
		}else if(mAdvance.getPdc() == 2) {
			unitlist.get(0).add(unit14);
			unitlistall.add(unit14);
		}
		/**
		 * M6 ： 无钥匙进入及启动系统
		 */
		CarCheckupInfoUnit unit15 = new CarCheckupInfoUnit();
		unit15.setName("无钥匙进入及启动系统");
		unit15.setStatus(mAdvance.getPeps());
		if(mAdvance.getPeps() == 1) {
			unitlist.get(1).add(unit15);
			unitlistall.add(unit15);
		}else if(mAdvance.getPeps() == 2) {
			unitlist.get(0).add(unit15);
			unitlistall.add(unit15);
		}
		/**
		 * M6 ： 后视镜模块
		 */
		CarCheckupInfoUnit unit16 = new CarCheckupInfoUnit();
		unit16.setName("后视镜模块");
		unit16.setStatus(mAdvance.getRm());
		if(mAdvance.getRm() == 1) {
			unitlist.get(1).add(unit16);
			unitlistall.add(unit16);
		}else if(mAdvance.getRm() == 2) {
			unitlist.get(0).add(unit16);
			unitlistall.add(unit16);
		}
		//增加右滑门控制器
		CarCheckupInfoUnit unit16_1 = new CarCheckupInfoUnit();
		unit16_1.setName("右滑门控制器");
		// rpsd is placed after RM, so the lpsd and rpsd entries are not next to each other in the
		// flat list. A display that expects them paired has to look them up by name.
		unit16_1.setStatus(mAdvance.getRpsd());
		if(mAdvance.getRpsd() == 1) {
			unitlist.get(1).add(unit16_1);
			unitlistall.add(unit16_1);
		}else if(mAdvance.getRpsd() == 2) {
			unitlist.get(0).add(unit16_1);
			unitlistall.add(unit16_1);
		}
		/**
		 * M6 ： 座椅
		 */
		CarCheckupInfoUnit unit17 = new CarCheckupInfoUnit();
		unit17.setName("座椅");
		unit17.setStatus(mAdvance.getSeat());
		if(mAdvance.getSeat() == 1) {
			unitlist.get(1).add(unit17);
			unitlistall.add(unit17);
		}else if(mAdvance.getSeat() == 2) {
			unitlist.get(0).add(unit17);
			unitlistall.add(unit17);
		}
		/**
		 * M6 ： 档杆控制器
		 */
		CarCheckupInfoUnit unit18 = new CarCheckupInfoUnit();
		unit18.setName("档杆控制器");
		unit18.setStatus(mAdvance.getSlc());
		if(mAdvance.getSlc() == 1) {
			unitlist.get(1).add(unit18);
			unitlistall.add(unit18);
		}else if(mAdvance.getSlc() == 2) {
			unitlist.get(0).add(unit18);
			unitlistall.add(unit18);
		}
		/**
		 * M6 ： 自动变速箱控制器
		 */
		CarCheckupInfoUnit unit21 = new CarCheckupInfoUnit();
		unit21.setName("自动变速箱控制器");
		unit21.setStatus(mAdvance.getTcu());
		if(mAdvance.getTcu() == 1) {
			unitlist.get(1).add(unit21);
			unitlistall.add(unit21);
		}else if(mAdvance.getTcu() == 2) {
			unitlist.get(0).add(unit21);
			unitlistall.add(unit21);
		}
		/**
		 * M6 ： 轮胎压力监测系统
		 */
		CarCheckupInfoUnit unit22 = new CarCheckupInfoUnit();
		unit22.setName("轮胎压力监测系统");
		unit22.setStatus(mAdvance.getTpms());
		if(mAdvance.getTpms() == 1) {
			unitlist.get(1).add(unit22);
			unitlistall.add(unit22);
		}else if(mAdvance.getTpms() == 2) {
			unitlist.get(0).add(unit22);
			unitlistall.add(unit22);
		}
		
		
	}
	/**
	 * Builds the S3_17 view from nine modules: AVM, BCM, EMS, EPS, HVAC, MP5, PDC, PEPS and TBOX.
	 * It uses the genListS7 filing rule. It has no ICM, ESC, TCU or TPMS entry, so those statuses,
	 * though parsed, do not reach this type's lists.
	 */
	public static void genListS3_17(CarCheckupInfoNew mAdvance,ArrayList<ArrayList<CarCheckupInfoUnit>>  unitlist,ArrayList<CarCheckupInfoUnit> unitlistall) {
		/**
		 * S3_17 ： 全景泊车影像系统
		 */
		CarCheckupInfoUnit unit2 = new CarCheckupInfoUnit();
		unit2.setName("全景泊车影像系统");
		unit2.setStatus(mAdvance.getAvm());
		if(mAdvance.getAvm() == 1) {
			unitlist.get(1).add(unit2);
			unitlistall.add(unit2);
		}else if(mAdvance.getAvm() == 2) {
			unitlist.get(0).add(unit2);
			unitlistall.add(unit2);
		}
		/**
		 * S3_17 ： 车身控制系统
		 */
		CarCheckupInfoUnit unit3 = new CarCheckupInfoUnit();
		unit3.setName("车身控制系统");
		unit3.setStatus(mAdvance.getBcm());
		if(mAdvance.getBcm() == 1) {
			unitlist.get(1).add(unit3);
			unitlistall.add(unit3);
		}else if(mAdvance.getBcm() == 2) {
			unitlist.get(0).add(unit3);
			unitlistall.add(unit3);
		}
		
		/**
		 * S3_17 ： 发动机管理系统
		 */
		CarCheckupInfoUnit unit5 = new CarCheckupInfoUnit();
		unit5.setName("发动机管理系统");
		unit5.setStatus(mAdvance.getEms());
		if(mAdvance.getEms() == 1) {
			unitlist.get(1).add(unit5);
			unitlistall.add(unit5);
		}else if(mAdvance.getEms() == 2) {
			unitlist.get(0).add(unit5);
			unitlistall.add(unit5);
		}
		/**
		 * S3_17 ： 电子助力转向控制系统
		 */
		CarCheckupInfoUnit unit7 = new CarCheckupInfoUnit();
		unit7.setName("电子助力转向控制系统");
		unit7.setStatus(mAdvance.getEps());
		if(mAdvance.getEps() == 1) {
			unitlist.get(1).add(unit7);
			unitlistall.add(unit7);
		}else if(mAdvance.getEps() == 2) {
			unitlist.get(0).add(unit7);
			unitlistall.add(unit7);
		}
		/**
		 * S3_17 ： 自动空调控制器
		 */
		CarCheckupInfoUnit unit11 = new CarCheckupInfoUnit();
		unit11.setName("自动空调控制器");
		unit11.setStatus(mAdvance.getHvac());
		if(mAdvance.getHvac() == 1) {
			unitlist.get(1).add(unit11);
			unitlistall.add(unit11);
		}else if(mAdvance.getHvac() == 2) {
			unitlist.get(0).add(unit11);
			unitlistall.add(unit11);
		}
		/**
		 * S3_17 ： 导航主机
		 */
		CarCheckupInfoUnit unit7_2 = new CarCheckupInfoUnit();
		unit7_2.setName("导航主机");
		// Like genListS3, this type takes its navigation status from mp5 rather than hu.
		unit7_2.setStatus(mAdvance.getMp5());
		if(mAdvance.getMp5() == 1) {
			unitlist.get(1).add(unit7_2);
			unitlistall.add(unit7_2);
		}else if(mAdvance.getMp5() == 2) {
			unitlist.get(0).add(unit7_2);
			unitlistall.add(unit7_2);
		}
		/**
		 * S3_17 ： 倒车雷达模块
		 */
		CarCheckupInfoUnit unit14 = new CarCheckupInfoUnit();
		unit14.setName("倒车雷达模块");
		unit14.setStatus(mAdvance.getPdc());
		if(mAdvance.getPdc() == 1) {
			unitlist.get(1).add(unit14);
			unitlistall.add(unit14);
		}else if(mAdvance.getPdc() == 2) {
			unitlist.get(0).add(unit14);
			unitlistall.add(unit14);
		}
		/**
		 * S3_17 ： 无钥匙进入及启动系统
		 */
		CarCheckupInfoUnit unit15 = new CarCheckupInfoUnit();
		unit15.setName("无钥匙进入及启动系统");
		unit15.setStatus(mAdvance.getPeps());
		if(mAdvance.getPeps() == 1) {
			unitlist.get(1).add(unit15);
			unitlistall.add(unit15);
		}else if(mAdvance.getPeps() == 2) {
			unitlist.get(0).add(unit15);
			unitlistall.add(unit15);
		}
		/**
		 * S3_17 ： 车载远程控制器
		 */
		CarCheckupInfoUnit unit20 = new CarCheckupInfoUnit();
		unit20.setName("车载远程控制器");
		unit20.setStatus(mAdvance.getTbox());
		if(mAdvance.getTbox() == 1) {
			unitlist.get(1).add(unit20);
			unitlistall.add(unit20);
		}else if(mAdvance.getTbox() == 2) {
			unitlist.get(0).add(unit20);
			unitlistall.add(unit20);
		}
	}
	
	
	public String getAdvise() {
		return advise;
	}
	public void setAdvise(String advise) {
		this.advise = advise;
	}
	public String getCarid() {
		return carid;
	}
	/**
	 * parseCarCheckupInfo fills this from the "vin" key. An absent key gives an empty string.
	 */
	public void setCarid(String carid) {
		this.carid = carid;
	}
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * Reports the header fields and the two buckets. It calls toString on mAbnormalList, so that
	 * list must be set first, as parseCarCheckupInfo does on every path except its early return.
	 */
	@Override
	public String toString() {
		return "CarCheckupInfo [advise=" + advise + ", carid=" + carid
				+ ", uuid=" + uuid + ", grade=" + grade + ", checkupTime="
				+ checkupTime + ", abnormalList=" + mAbnormalList.toString() + "]";
	}
	public long getCheckupTime() {
		return checkupTime;
	}
	/**
	 * Filled by the parser from the "time" key through optLong, so it is 0 when the key is absent.
	 */
	public void setCheckupTime(long checkupTime) {
		this.checkupTime = checkupTime;
	}
	/**
	 * Returns the two-bucket list. Index 0 holds units whose status was 2, and index 1 holds those
	 * whose status was 1. Modules with any other status are in neither bucket.
	 */
	public ArrayList<ArrayList<CarCheckupInfoUnit>> getAbnormalList() {
		return mAbnormalList;
	}
	public void setAbnormalList(ArrayList<ArrayList<CarCheckupInfoUnit>> mAbnormalList) {
		this.mAbnormalList = mAbnormalList;
	}
	/**
	 * Flat list of every unit the builder filed, in builder order. The field is also public, so it
	 * can be read or replaced without these accessors.
	 */
	public ArrayList<CarCheckupInfoUnit> getLoadingList() {
		return loadingList;
	}
	public void setLoadingList(ArrayList<CarCheckupInfoUnit> loadingList) {
		this.loadingList = loadingList;
	}
	public int getGrade() {
		return grade;
	}
	/**
	 * Filled by the parser from the "score" key through optInt, so it is 0 when the key is absent.
	 */
	public void setGrade(int grade) {
		this.grade = grade;
	}
	/**
	 * From here down, the status accessors hold the 0, 1 or 2 codes set by the parser. The setters
	 * do not check the range, and a builder files a module only when its code is exactly 1 or 2,
	 * so any other value keeps that module out of both lists.
	 */
	public int getIcm() {
		return icm;
	}
	public void setIcm(int icm) {
		this.icm = icm;
	}
	public int getEps() {
		return eps;
	}
	public void setEps(int eps) {
		this.eps = eps;
	}
	public int getTbox() {
		return tbox;
	}
	public void setTbox(int tbox) {
		this.tbox = tbox;
	}
	public int getPdc() {
		return pdc;
	}
	public void setPdc(int pdc) {
		this.pdc = pdc;
	}
	public int getEms() {
		return ems;
	}
	public void setEms(int ems) {
		this.ems = ems;
	}
	public int getEsc() {
		return esc;
	}
	public void setEsc(int esc) {
		this.esc = esc;
	}
	public int getMp5() {
		return mp5;
	}
	public void setMp5(int mp5) {
		this.mp5 = mp5;
	}
	public int getBcm() {
		return bcm;
	}
	public void setBcm(int bcm) {
		this.bcm = bcm;
	}
	public int getAbm() {
		return abm;
	}
	public void setAbm(int abm) {
		this.abm = abm;
	}
	public int getTcu() {
		return tcu;
	}
	public void setTcu(int tcu) {
		this.tcu = tcu;
	}
	public int getAvm() {
		return avm;
	}
	public void setAvm(int avm) {
		this.avm = avm;
	}
	public int getTpms() {
		return tpms;
	}
	public void setTpms(int tpms) {
		this.tpms = tpms;
	}
	public int getPeps() {
		return peps;
	}
	public void setPeps(int peps) {
		this.peps = peps;
	}
	public int getHvac() {
		return hvac;
	}
	public void setHvac(int hvac) {
		this.hvac = hvac;
	}
	/**
	 * Returns the carlogo given at parse time. The same value also chose the builder that shaped
	 * both lists.
	 */
	public int getCartype() {
		return cartype;
	}
	public void setCartype(int cartype) {
		this.cartype = cartype;
	}
	public int getSlc() {
		return slc;
	}
	public void setSlc(int slc) {
		this.slc = slc;
	}
	public int getSrs() {
		return srs;
	}
	public void setSrs(int srs) {
		this.srs = srs;
	}
	public int getEpb() {
		return epb;
	}
	public void setEpb(int epb) {
		this.epb = epb;
	}
	public int getAeb() {
		return aeb;
	}
	public void setAeb(int aeb) {
		this.aeb = aeb;
	}
	public int getLdws() {
		return ldws;
	}
	public void setLdws(int ldws) {
		this.ldws = ldws;
	}
	public int getHud() {
		return hud;
	}
	public void setHud(int hud) {
		this.hud = hud;
	}
	public int getRm() {
		return rm;
	}
	public void setRm(int rm) {
		this.rm = rm;
	}
	public int getSeat() {
		return seat;
	}
	public void setSeat(int seat) {
		this.seat = seat;
	}
	public int getGw() {
		return gw;
	}
	public void setGw(int gw) {
		this.gw = gw;
	}
	public int getHu() {
		return hu;
	}
	public void setHu(int hu) {
		this.hu = hu;
	}
	public int getVrr() {
		return vrr;
	}
	public void setVrr(int vrr) {
		this.vrr = vrr;
	}
	public int getAircleaner() {
		return aircleaner;
	}
	public void setAircleaner(int aircleaner) {
		this.aircleaner = aircleaner;
	}
	public int getBsd() {
		return bsd;
	}
	public void setBsd(int bsd) {
		this.bsd = bsd;
	}
	public int getAmp() {
		return amp;
	}
	public void setAmp(int amp) {
		this.amp = amp;
	}
	/**
	 * lpsd and rpsd are read only by genListM6 among the builders. For every other car type, their
	 * values affect neither list.
	 */
	public int getLpsd() {
		return lpsd;
	}
	public void setLpsd(int lpsd) {
		this.lpsd = lpsd;
	}
	public int getRpsd() {
		return rpsd;
	}
	public void setRpsd(int rpsd) {
		this.rpsd = rpsd;
	}
	
}
