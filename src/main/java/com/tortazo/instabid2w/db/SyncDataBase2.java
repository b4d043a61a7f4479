/*
 * Keeps an on-device SQLite database of lookup lists (areas, makes, models, variants, image tags,
 * colours) and one evaluation record per lead, with the database opened through SQLiteOpenHelper.
 * Bulk insert methods fill the lookup tables inside one transaction each, on the handle that
 * open() stores in a static field. The spinner readers turn those tables back into lists, most
 * with a placeholder as the first entry. The generic helpers take table and column names from the
 * caller, bind the values as arguments, and close the shared handle afterwards only when this
 * instance was not opened with open(). The usual order is: construct, call open() before any bulk
 * insert or deleteDataFromTables, then call close().
 */
package com.tortazo.instabid2w.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortazo.instabid2w.models.Evaluation;
import com.tortazo.instabid2w.models.EvaluationEditImageUtil;
import com.tortazo.instabid2w.models.Items;
import com.tortazo.instabid2w.models.cities.Cities;
import com.tortazo.instabid2w.models.imagetags.ImageTags;
import com.tortazo.instabid2w.models.makemodel.Makes;
import com.tortazo.instabid2w.models.makemodel.Models;
import com.tortazo.instabid2w.models.makemodel.Variants;

import java.util.ArrayList;
import java.util.List;

//------------All DataBase Parts -------------------------

public class SyncDataBase2 {

	/**
	 * Several names are padded with spaces because they are spliced straight into SQL text, where
	 * SQLite reads the padding as whitespace. So " city " in a CREATE statement and "city" in a
	 * query name the same column.
	 */
	public static final String KEY_POWER_STEERING = " pw_st ";
	public static final String KEY_FUEL = " f ";
	public static final String KEY_VARIANTS_EYEAR = " ey ";
	public static final String KEY_VARIANTS_SYEAR = " sy ";
	public static final String KEY_MODELS_NEW = " model_new ";
	public static final String KEY_MODELS_GF = " model_gf ";
	public static final String KEY_MODELS_NAME = " model_name ";
	public static final String KEY_VARIANTS_NEW = " variants_new ";
	public static final String KEY_VARIANTS_GF = " variants_gf ";
	public static final String KEY_VARIANTS_NAME = " variants_name ";

	public static final String KEY_MAKE_GF = " make_gf ";
	public static final String KEY_IS_POPULAR = " is_popular ";

	public static final String KEY_CITY_NAME = " city ";
	public static final String KEY_AREA_NAME = " area ";
	public static final String KEY_TOP_CITY = " top ";

	/**
	 * File name the helper opens or creates in the app's database directory. Renaming it starts a
	 * new, empty database, and the old file stays where it is.
	 */
	public static final String DATABASE_NAME = "DBTWINSTABID";

	/**
	 * Table names are concatenated into both DDL and queries, never bound. INSTABID_COLORS_TABLE
	 * is the only one with no padding, and it works the same way.
	 */
	public static final String INSTABID_AREA_TABLE = " instabid_areas ";
	public static final String INSTABID_MAKE_TABLE = " instabid_makes ";
	public static final String INSTABID_MODELS_TABLE = " instabid_models ";
	public static final String INSTABID_VARIANTS_TABLE = " instabid_variants ";
	public static final String INSTABID_IMAGE_TAGS_TABLE = " instabid_images ";
	public static final String INSTABID_EV_TABLE = " instabid_ev ";
	public static final String INSTABID_COLORS_TABLE = "colorstable";

	public static final String KEY_MAKE_NAME = " make_name ";
	public static final String KEY_MAKE_NEW = " make_new ";
	public static final String KEY_COLORS_NAME = "colorname";

	public static final String KEY_IMAGE_SNO = " image_sno ";
	public static final String KEY_IMAGE_NAME = " image_name ";
	public static final String KEY_IMAGE_ORIENTATION = " image_orientation ";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A higher value on an
	 * existing install routes to onUpgrade instead of onCreate.
	 */
	public static final int DATABASE_VERSION = 3;

// ------------Area Columns/Tags -------------------

	public static final String CREATE_AREA_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSTABID_AREA_TABLE + "(" + KEY_CITY_NAME + " TEXT ,"
			+ KEY_AREA_NAME + " TEXT ," + KEY_TOP_CITY + " TEXT )";

	// --------------Makemodel Columns/Tags ----------------

	public static final String CREATE_MAKE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSTABID_MAKE_TABLE + "(" + KEY_MAKE_NAME + " TEXT, "
			+ KEY_MAKE_NEW + " TEXT, " + KEY_MAKE_GF + " TEXT, "
			+ KEY_IS_POPULAR + " TEXT )";

	/**
	 * Models are linked to makes only by the make_name text. getModels filters on that column, so
	 * the spelling must match what insertModels wrote.
	 */
	public static final String CREATE_MODELS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSTABID_MODELS_TABLE + "(" + KEY_MAKE_NAME + " TEXT ,"
			+ KEY_MODELS_NAME + " TEXT ," + KEY_MODELS_GF + " TEXT ,"
			+ KEY_MODELS_NEW + " TEXT )";

	/**
	 * getVariants matches variants to models through the models_name text column. There is no key
	 * or foreign key, and insertVariants writes only the model and variant names into these rows.
	 */
	public static final String CREATE_VARIANTS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSTABID_VARIANTS_TABLE
			+ "("
			+ KEY_MODELS_NAME
			+ " TEXT ,"
			+ KEY_VARIANTS_NAME
			+ " TEXT ,"
			+ KEY_VARIANTS_GF
			+ " TEXT ,"
			+ KEY_VARIANTS_NEW
			+ " TEXT ,"
			+ KEY_VARIANTS_SYEAR
			+ " TEXT ,"
			+ KEY_VARIANTS_EYEAR
			+ " TEXT ,"
			+ KEY_FUEL
			+ " TEXT ,"
			+ KEY_POWER_STEERING + " TEXT )";

	/**
	 * getImageTags reads this table with SELECT * by position, so the column order sno, name,
	 * orientation must stay as declared.
	 */
	public static final String CREATE_IMAGE_TAGS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSTABID_IMAGE_TAGS_TABLE + "(" + KEY_IMAGE_SNO + " TEXT ,"
			+ KEY_IMAGE_NAME + " TEXT ," + KEY_IMAGE_ORIENTATION + " TEXT )";

	/**
	 * A single-column table. insertintoTableColors appends every entry, and getCarColors reads
	 * them back behind a placeholder.
	 */
	public static final String CREATE_COLORS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSTABID_COLORS_TABLE + "(" + KEY_COLORS_NAME + " TEXT )";

	// --------------EV Column/Tags ==>>>>>>>>>>>>>>

	public static final String KEY_DEALER_ID = "key_dealer_id";

	/**
	 * The lead id is the UNIQUE column of the evaluation table. A second insert with the same lead
	 * id fails, and SQLiteDatabase.insert reports that by returning -1.
	 */
	public static final String KEY_LEAD_ID = "key_lead_id";

	public static final String CHECKONLINEOFFLINE = "checkonlineoffline";
	public static final String KEY_ACCIDENTAL_REMARKS = "key_accidental_remarks";
	public static final String KEY_VEHICLE_REMARKS = "key_vehicle_remarks";

	public static final String KEY_LEAD_SD_FLOT = "lead_sd_flot";
	public static final String KEY_LEAD_SD_CITY = "lead_sd_city";
	public static final String KEY_LEAD_SD_LOC = "lead_sd_loc";
	public static final String KEY_LEAD_SD_NAME = "lead_sd_name";
	public static final String KEY_LEAD_SD_ACCNTNAME = "lead_sd_accntname";
	public static final String KEY_LEAD_SD_CATG = "lead_sd_catg";
	public static final String KEY_LEAD_SD_SRC = "lead_sd_src";
	public static final String KEY_LEAD_SD_SUBSRC = "lead_sd_subsrc";
	public static final String KEY_LEAD_SD_MOBNUM = "lead_sd_mobnum";
	public static final String KEY_LEAD_SD_ADDRESS = "lead_sd_address";
	public static final String KEY_LEAD_SD_REASON = "lead_sd_reason";
	public static final String KEY_LEAD_SD_REASON_OTHERS = "lead_sd_reason_others";
	public static final String KEY_LEAD_SD_LANDLINE = "lead_sd_landline";
	public static final String KEY_LEAD_SD_EMAIL = "lead_sd_email";
	public static final String KEY_LEAD_SD_ISPURCHASENEW = "lead_sd_ispurchasenew";
	public static final String KEY_LEAD_SD_TYPE = "lead_sd_type";
	public static final String KEY_LEAD_SD_MAKE = "lead_sd_make";
	public static final String KEY_LEAD_SD_MODEL = "lead_sd_model";
	public static final String KEY_LEAD_SD_VARIANT = "lead_sd_variant";
	public static final String KEY_LEAD_SD_PVTREM = "lead_sd_pvtrem";
	public static final String KEY_LEAD_SD_PUBREM = "lead_sd_pubrem";
	public static final String KEY_LEAD_LS_CLASSFCTN = "lead_ls_classfctn";
	public static final String KEY_LEAD_LS_STATUS = "lead_ls_status";
	public static final String KEY_LEAD_LS_SUBSTATUS = "lead_ls_substatus";
	public static final String KEY_LEAD_LS_REJREASON = "lead_ls_rejreason";
	public static final String KEY_LEAD_LS_STATDATE = "lead_ls_statdate";
	public static final String KEY_LEAD_LS_STATTIME = "lead_ls_stattime";
	public static final String KEY_LEAD_LS_NOTE = "lead_ls_note";
	public static final String KEY_LEAD_LS_EVALUATED = "lead_ls_evaluated";
	public static final String KEY_LEAD_LS_EVALDATE = "lead_ls_evaldate";
	public static final String KEY_LEAD_LS_CUSTEXP = "lead_ls_custexp";
	public static final String KEY_LEAD_LS_EXECQUOTE = "lead_ls_execquote";
	public static final String KEY_LEAD_LS_FINALPRICE = "lead_ls_finalprice";
	public static final String KEY_CAR_SPEC_MAKE = "car_spec_make";
	public static final String KEY_CAR_SPEC_MODEL = "car_spec_model";
	public static final String KEY_CAR_SPEC_VARIANT = "car_spec_variant";
	public static final String KEY_CAR_SPEC_SHAPE = "car_spec_shape";
	public static final String KEY_CAR_SPEC_POWER_STEERING = "car_spec_power_steering";
	public static final String KEY_CAR_SPEC_FUEL = "car_spec_fuel";
	public static final String KEY_CAR_SPEC_FUEL_ENDORSMENT = "car_spec_fuel_endorsment";
	public static final String KEY_CAR_SPEC_MILEAGE = "car_spec_mileage";
	public static final String KEY_CAR_SPEC_MCOLOR = "car_spec_mcolor";
	public static final String KEY_CAR_SPEC_MANUF_MONTH = "car_spec_manuf_month";
	public static final String KEY_CAR_SPEC_MANUF_YEAR = "car_spec_manuf_year";
	public static final String KEY_CAR_SPEC_CERT_PROG = "car_spec_cert_prog";
	public static final String KEY_REG_TYPE = "reg_type";
	public static final String KEY_REG_NUM = "reg_num";
	public static final String KEY_REG_INIT_DATE = "reg_init_date";
	public static final String KEY_FV_DATE = "reg_fv_date";
	public static final String KEY_FITNESS_CRT = "fitness_crt";
	public static final String KEY_TV_DATE = "reg_tv_date";
	public static final String KEY_REG_OWNER = "reg_owner";
	public static final String KEY_REG_LAST_DATE = "reg_last_date";
	public static final String KEY_REG_RTO_LOCATION = "reg_rto_location";
	public static final String KEY_REG_OCTROL_PAID = "reg_octrol_paid";
	public static final String KEY_REG_RTO_TAX_DATE = "reg_rto_tax_date";
	public static final String KEY_INS_INFO_TYPE = "ins_info_type";
	public static final String KEY_INS_EXP_DATE = "ins_exp_date";
	public static final String KEY_INS_CLAIM_BONUS_STATUS = "ins_claim_bonus_status";
	public static final String KEY_INS_CLAIM_PERCENTAGE = "ins_claim_percentage";
	public static final String KEY_INS_IDV = "ins_idv";
	public static final String KEY_OTHER_HYPOTHECATION = "other_hypothecation";
	public static final String KEY_OTHER_BANK = "other_bank";
	public static final String KEY_OTHER_LOAN_PAID_OFF = "other_loan_paid_off";
	public static final String KEY_OTHER_VALID_FORM_AVILABLE = "other_valid_form_avilable";
	public static final String KEY_OTHER_ENGINE_NO = "other_engine_no";
	public static final String KEY_OTHER_CLASIC_NO = "other_clasic_no";
	public static final String KEY_OTHER_ACT_DELIVERY_DATE = "other_act_delivery_date";
	public static final String KEY_OTHER_PAYMENT_TERMS = "other_payment_terms";
	public static final String KEY_LEAD_TYRESPEC = "lead_tyrespec";
	public static final String KEY_LEAD_DAMGCAR_IMGPATH = "lead_damgcar_imgpath";
	public static final String KEY_LEAD_DAMGCAR_XCOORD = "lead_damgcar_xcoord";
	public static final String KEY_LEAD_DAMGCAR_YCOORD = "lead_damgcar_ycoord";
	public static final String KEY_LEAD_DAMGCAR_REMARKS = "lead_damgcar_remarks";
	public static final String KEY_LEAD_DAMGCAR_SPNTXT = "lead_damgcar_spntxt";
	public static final String KEY_PRICING_MBI_CARTRADE = "pricing_mbi_cartrade";
	public static final String KEY_PRICING_MBI_DEALE = "pricing_mbi_deale";
	public static final String KEY_PRICING_MBI_DMS = "pricing_mbi_dms";
	public static final String KEY_PRICING_EXC_QUOTE = "pricing_exc_quote";
	public static final String KEY_PRICING_CUST_EXPECT = "pricing_cust_expect";
	public static final String KEY_DAMAGE_VALUE = "damage_value";
	public static final String KEY_IMAGE_DATA = "image_data";
	public static final String KEY_REFURB_COST = "refurb_cost";
	public static final String KEY_REFURB_DATA = "refurb_data";
	public static final String KEY_REFURBCHECKED_DATA = "refurbchecked_data";

	public static final String KEY_CAR_SPEC_LISTING_PRICE = "car_spec_listing_price";
	public static final String KEY_CAR_SPEC_VEHICLE_STATUS = "car_spec_vehicle_status";

	// Other Pages
	public static final String KEY_INV_PRICING_FROM = "inv_pricing_from";
	public static final String KEY_INV_PRICING_PHONE = "inv_pricing_phone";
	public static final String KEY_INV_PRICING_EMAIL = "inv_pricing_email";
	public static final String KEY_INV_PRICING_ADDRESS = "inv_pricing_address";
	public static final String KEY_INV_PRICING_DATE = "inv_pricing_date";
	public static final String KEY_INV_PRICING_PRICE = "inv_pricing_price";
	public static final String KEY_INV_PRICING_FINANCE = "inv_pricing_finance";
	public static final String KEY_INV_PRICING_PURCAT = "inv_pricing_purcat";
	public static final String KEY_INV_PRICING_PURSRC = "inv_pricing_pursrc";
	public static final String KEY_INV_PRICING_PURSUBSRC = "inv_pricing_pursubsrc";
	public static final String KEY_INV_PRICING_EXPREP = "inv_pricing_exprep";
	public static final String KEY_INV_PRICING_MISCHEXP = "inv_pricing_mischexp";
	public static final String KEY_INV_PRICING_PURNOTES = "inv_pricing_purnotes";

	// Checked Data
	public static final String KEY_ACCIDENT_CAR = "accident_car";
	public static final String KEY_APRON_DAMAGE = "apron_damage";
	public static final String KEY_PILLAR_DAMAGE = "pillar_damage";
	public static final String KEY_CAR_REPAINTED = "car_repainted";
	public static final String KEY_DOOR = "door";
	public static final String KEY_BONNET = "bonnet";
	public static final String KEY_DICKY = "dicky";
	public static final String KEY_LISTING_STATUS = "listingstatus";
	public static final String KEY_LISTING_URL = "listingurl";
	public static final String KEY_CHECKMODULE = "checkmodule";
	public static final String KEY_CAR_SPEC_COLOR = "car_spec_color";

	public static final String KEY_LEAD_DOC_CHECK = "lead_doc_check";

	public static final String KEY_STICKER = "sticker";
	public static final String KEY_STICKER_YES = "sticker_yes";
	public static final String KEY_STICKER_NO = "sticker_no";
	public static final String KEY_STICKER_SERIAL_NUMBER = "sticker_serial_num";
	public static final String KEY_STICKER_REGISTRATION_NUMBER = "sticker_reg_num";
	public static final String KEY_STICKER_REASON = "sticker_reason";
	public static final String KEY_BOOSTED = "boosted";

	/**
	 * Every column is TEXT, so numbers, dates and flags are stored and returned as strings.
	 * getAllEvaluationData looks each column up by these names, so the order of columns here does
	 * not matter to it. Renaming a constant changes the column only in databases created
	 * afterwards.
	 */
	public static final String CREATE_EVALUATION_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ INSTABID_EV_TABLE
			+ "("
			+ KEY_DEALER_ID
			+ " TEXT ,"
			+ KEY_LEAD_ID
			+ " TEXT UNIQUE,"
			+

			KEY_LEAD_SD_FLOT
			+ " TEXT ,"
			+ KEY_LEAD_SD_CITY
			+ " TEXT ,"
			+ KEY_LEAD_SD_LOC
			+ " TEXT ,"
			+ KEY_LEAD_SD_ACCNTNAME
			+ " TEXT ,"
			+ KEY_LEAD_SD_CATG
			+ " TEXT ,"
			+ KEY_LEAD_SD_SRC
			+ " TEXT ,"
			+ KEY_LEAD_SD_SUBSRC
			+ " TEXT ,"
			+ KEY_LEAD_SD_NAME
			+ " TEXT ,"
			+ KEY_LEAD_SD_MOBNUM
			+ " TEXT ,"
			+ KEY_LEAD_SD_ADDRESS
			+ " TEXT ,"
			+ KEY_LEAD_SD_LANDLINE
			+ " TEXT ,"
			+ KEY_LEAD_SD_EMAIL
			+ " TEXT ,"
			+ KEY_LEAD_SD_REASON
			+ " TEXT ,"
			+ KEY_LEAD_SD_REASON_OTHERS
			+ " TEXT ,"
			+ KEY_LEAD_SD_ISPURCHASENEW
			+ " TEXT ,"
			+ KEY_LEAD_SD_TYPE
			+ " TEXT ,"
			+ KEY_LEAD_SD_MAKE
			+ " TEXT ,"
			+ KEY_LEAD_SD_MODEL
			+ " TEXT ,"
			+ KEY_LEAD_SD_VARIANT
			+ " TEXT ,"
			+ KEY_LEAD_SD_PVTREM
			+ " TEXT ,"
			+ KEY_LEAD_SD_PUBREM
			+ " TEXT ,"
			+ KEY_LEAD_LS_CLASSFCTN
			+ " TEXT ,"
			+ KEY_LEAD_LS_STATUS
			+ " TEXT ,"
			+ KEY_LEAD_LS_SUBSTATUS
			+ " TEXT ,"
			+ KEY_LEAD_LS_STATDATE
			+ " TEXT ,"
			+ KEY_LEAD_LS_REJREASON
			+ " TEXT ,"
			+ KEY_LEAD_LS_NOTE
			+ " TEXT ,"
			+ KEY_LEAD_LS_EVALUATED
			+ " TEXT ,"
			+ KEY_LEAD_LS_EVALDATE
			+ " TEXT ,"
			+ KEY_LEAD_LS_CUSTEXP
			+ " TEXT ,"
			+ KEY_LEAD_LS_EXECQUOTE
			+ " TEXT ,"
			+ KEY_LEAD_LS_FINALPRICE
			+ " TEXT ,"
			+ KEY_CAR_SPEC_MAKE
			+ " TEXT ,"
			+ KEY_CAR_SPEC_MODEL
			+ " TEXT ,"
			+ KEY_CAR_SPEC_VARIANT
			+ " TEXT ,"
			+ KEY_CAR_SPEC_SHAPE
			+ " TEXT ,"
			+ KEY_CAR_SPEC_POWER_STEERING
			+ " TEXT ,"
			+ KEY_CAR_SPEC_FUEL
			+ " TEXT ,"
			+ KEY_CAR_SPEC_FUEL_ENDORSMENT
			+ " TEXT ,"
			+ KEY_CAR_SPEC_MILEAGE
			+ " TEXT ,"
			+ KEY_CAR_SPEC_MCOLOR
			+ " TEXT ,"
			+ KEY_CAR_SPEC_MANUF_MONTH
			+ " TEXT ,"
			+ KEY_CAR_SPEC_MANUF_YEAR
			+ " TEXT ,"
			+ KEY_CAR_SPEC_CERT_PROG
			+ " TEXT ,"
			+ KEY_REG_TYPE
			+ " TEXT ,"
			+ KEY_REG_NUM
			+ " TEXT ,"
			+ KEY_REG_INIT_DATE
			+ " TEXT ,"
			+

			KEY_FV_DATE
			+ " TEXT ,"
			+ KEY_FITNESS_CRT
			+ " TEXT ,"
			+ KEY_TV_DATE
			+ " TEXT ,"
			+

			KEY_REG_OWNER
			+ " TEXT ,"
			+ KEY_REG_LAST_DATE
			+ " TEXT ,"
			+ KEY_REG_RTO_LOCATION
			+ " TEXT ,"
			+ KEY_REG_OCTROL_PAID
			+ " TEXT ,"
			+ KEY_REG_RTO_TAX_DATE
			+ " TEXT ,"
			+ KEY_INS_INFO_TYPE
			+ " TEXT ,"
			+ KEY_INS_EXP_DATE
			+ " TEXT ,"
			+ KEY_INS_CLAIM_BONUS_STATUS
			+ " TEXT ,"
			+ KEY_INS_CLAIM_PERCENTAGE
			+ " TEXT ,"
			+ KEY_INS_IDV
			+ " TEXT ,"
			+ KEY_OTHER_HYPOTHECATION
			+ " TEXT ,"
			+ KEY_OTHER_BANK
			+ " TEXT ,"
			+ KEY_OTHER_LOAN_PAID_OFF
			+ " TEXT ,"
			+ KEY_OTHER_VALID_FORM_AVILABLE
			+ " TEXT ,"
			+ KEY_OTHER_ENGINE_NO
			+ " TEXT ,"
			+ KEY_OTHER_CLASIC_NO
			+ " TEXT ,"
			+ KEY_OTHER_ACT_DELIVERY_DATE
			+ " TEXT ,"
			+ KEY_OTHER_PAYMENT_TERMS
			+ " TEXT ,"
			+ KEY_LEAD_TYRESPEC
			+ " TEXT ,"
			+ KEY_LEAD_DAMGCAR_IMGPATH
			+ " TEXT ,"
			+ KEY_LEAD_DAMGCAR_XCOORD
			+ " TEXT ,"
			+ KEY_LEAD_DAMGCAR_YCOORD
			+ " TEXT ,"
			+ KEY_LEAD_DAMGCAR_REMARKS
			+ " TEXT ,"
			+ KEY_LEAD_DAMGCAR_SPNTXT
			+ " TEXT ,"
			+ KEY_PRICING_MBI_CARTRADE
			+ " TEXT ,"
			+ KEY_PRICING_MBI_DEALE
			+ " TEXT ,"
			+ KEY_PRICING_MBI_DMS
			+ " TEXT ,"
			+ KEY_PRICING_EXC_QUOTE
			+ " TEXT ,"
			+ KEY_PRICING_CUST_EXPECT
			+ " TEXT ,"
			+ KEY_DAMAGE_VALUE
			+ " TEXT ,"
			+ KEY_IMAGE_DATA
			+ " TEXT ,"
			+ KEY_REFURB_DATA
			+ " TEXT ,"
			+ KEY_REFURB_COST
			+ " TEXT ,"
			+ KEY_REFURBCHECKED_DATA
			+ " TEXT,"
			+

			KEY_INV_PRICING_FROM
			+ " TEXT,"
			+

			KEY_INV_PRICING_PHONE
			+ " TEXT,"
			+ KEY_INV_PRICING_EMAIL
			+ " TEXT,"
			+ KEY_INV_PRICING_ADDRESS
			+ " TEXT,"
			+

			KEY_INV_PRICING_DATE
			+ " TEXT,"
			+ KEY_INV_PRICING_PRICE
			+ " TEXT,"
			+

			KEY_INV_PRICING_FINANCE
			+ " TEXT,"
			+

			KEY_INV_PRICING_PURCAT
			+ " TEXT,"
			+ KEY_INV_PRICING_PURSRC
			+ " TEXT,"
			+ KEY_INV_PRICING_PURSUBSRC
			+ " TEXT,"
			+ KEY_INV_PRICING_EXPREP
			+ " TEXT,"
			+ KEY_INV_PRICING_MISCHEXP
			+ " TEXT,"
			+ KEY_INV_PRICING_PURNOTES
			+ " TEXT,"
			+ KEY_ACCIDENTAL_REMARKS
			+ " TEXT,"
			+

			KEY_VEHICLE_REMARKS
			+ " TEXT,"
			+

			KEY_CAR_SPEC_LISTING_PRICE
			+ " TEXT ,"
			+ KEY_CAR_SPEC_VEHICLE_STATUS
			+ " TEXT ,"
			+ KEY_ACCIDENT_CAR
			+ " TEXT ,"
			+ KEY_APRON_DAMAGE
			+ " TEXT ,"
			+ KEY_PILLAR_DAMAGE
			+ " TEXT ,"
			+ KEY_CAR_REPAINTED
			+ " TEXT ,"
			+ KEY_DOOR
			+ " TEXT ,"
			+ KEY_BONNET
			+ " TEXT ,"
			+ KEY_DICKY
			+ " TEXT ,"
			+ KEY_LISTING_STATUS
			+ " TEXT ,"
			+ KEY_LISTING_URL
			+ " TEXT ,"
			+ KEY_LEAD_LS_STATTIME
			+ " TEXT ,"
			+

			KEY_CHECKMODULE
			+ " TEXT ,"
			+

			CHECKONLINEOFFLINE
			+ " TEXT ,"
			+ KEY_CAR_SPEC_COLOR
			+ " TEXT ,"
			+

			KEY_LEAD_DOC_CHECK
			+ " TEXT ,"
			+

			KEY_STICKER
			+ " TEXT ,"
			+

			KEY_STICKER_YES
			+ " TEXT ,"
			+

			KEY_STICKER_NO
			+ " TEXT ,"
			+

			KEY_STICKER_SERIAL_NUMBER
			+ " TEXT ,"
			+

			KEY_STICKER_REGISTRATION_NUMBER
			+ " TEXT ,"
			+

			KEY_STICKER_REASON
			+ " TEXT ,"
			+

			KEY_BOOSTED
			+ " TEXT "
			+

			")";

	/**
	 * An inner, non-static helper that creates the schema when the database file is first created.
	 * Its instance is kept in the static DBHelper field.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * The null factory makes SQLite hand back its default cursor type.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		/**
		 * Runs once, when the database file does not exist yet. The seven CREATE statements all
		 * use IF NOT EXISTS, so running one again against an existing table does nothing.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_AREA_TABLE);
			db.execSQL(CREATE_MAKE_TABLE);
			db.execSQL(CREATE_MODELS_TABLE);
			db.execSQL(CREATE_VARIANTS_TABLE);
			db.execSQL(CREATE_IMAGE_TAGS_TABLE);
			db.execSQL(CREATE_EVALUATION_TABLE);
			db.execSQL(CREATE_COLORS_TABLE);

		}

		/**
		 * Runs no statements. A schema change therefore reaches only databases whose onCreate runs
		 * after the change, that is, newly created files.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * These three fields are static and shared by every instance. Each constructor call replaces
	 * the helper, and each read or generic method replaces db, for all instances at once.
	 */
	private static SQLiteDatabase db;
	private static Context context;
	private static DatabaseHelper DBHelper;

	/**
	 * Only builds the helper and does not open anything. The database file is created lazily, on
	 * the first getWritableDatabase or getReadableDatabase call.
	 */
	public SyncDataBase2(Context ctx) {

		context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Empties all seven tables, including the evaluation records, on the handle left by open().
	 * The deletes are not wrapped in a transaction, so each one commits on its own, and a failure
	 * partway leaves the earlier tables already empty.
	 */
	public void deleteDataFromTables() {
		db.execSQL("delete from " + INSTABID_AREA_TABLE);
		db.execSQL("delete from " + INSTABID_MAKE_TABLE);
		db.execSQL("delete from " + INSTABID_MODELS_TABLE);
		db.execSQL("delete from " + INSTABID_VARIANTS_TABLE);
		db.execSQL("delete from " + INSTABID_IMAGE_TAGS_TABLE);
		db.execSQL("delete from " + INSTABID_COLORS_TABLE);
		db.execSQL("delete from " + INSTABID_EV_TABLE);
	}

	/**
	 * Per-instance flag, unlike the static handle. Only open() and close() change it. The generic
	 * helpers read it to decide whether to close the handle after their work.
	 */
	private boolean isDBOpenf = false;

	/**
	 * Every bulk insert method and deleteDataFromTables use the static db handle without opening
	 * it themselves, so open() must run first. A later read method, or a helper that closes the
	 * handle because this instance was not opened, changes which handle they use.
	 */
	public SyncDataBase2 open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		isDBOpenf = true;
		return this;
	}

	// Closing the DB

	public void close() {
		// DBHelper.close() closes whatever database the current static helper has open. If another
		// instance was constructed after this one, that is the other instance's helper.
		DBHelper.close();
		isDBOpenf = false;
	}

	/**
	 * Reports only this instance's open() and close() calls. It does not check whether the shared
	 * handle is actually still open.
	 */
	public boolean isDBOpen() {
		return isDBOpenf;
	}

	/**
	 * Checks for a column by running a real SELECT of it. Any exception, such as an unknown column
	 * or table, yields false. It uses the db passed in rather than the shared handle.
	 */
	public boolean isColumnExisting(String columnName, String tableName,
			SQLiteDatabase db) {

		try {
			// The cursor is closed without being read. Only whether the statement compiles and
			// runs matters.
			db.rawQuery("SELECT " + columnName + " from " + tableName, null).close();
			System.out.println("In Try Block");
			System.out.println("SELECT " + columnName + " from " + tableName);
			return true;
		} catch (Exception e) {
			System.out.println("In Catch Block");
			return false;
		}

	}

	/**
	 * Only SQLException is caught. An unknown table raises SQLiteException, a subclass, so it
	 * gives false, while any other exception type propagates. An empty but existing table gives
	 * true.
	 */
	public boolean isTableexists(String tableName, SQLiteDatabase db) {

		try {
			// No rows are fetched, so the cost does not grow with the table's size.
			db.rawQuery("SELECT * FROM " + tableName, null).close();
			System.out.println("SELECT * FROM " + tableName);
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	// ------------------------Inserting New Area List In Database --------

	public void insertAreas(ArrayList<Cities> citiesList) {

		// Any exception is printed and swallowed. Because setTransactionSuccessful is then
		// skipped, endTransaction in finally rolls back every row inserted so far in this call.
		try {

			// One ContentValues is reused for all rows. Each put overwrites the same three keys,
			// so each insert carries only the current city's values.
			ContentValues cv = new ContentValues();

			db.beginTransaction();
			for (int a = 0; a < citiesList.size(); a++) {
				cv.put(KEY_CITY_NAME, citiesList.get(a).getCity());
				cv.put(KEY_AREA_NAME, citiesList.get(a).getLocation());
				cv.put(KEY_TOP_CITY, citiesList.get(a).getTopcity());
				db.insert(INSTABID_AREA_TABLE, null, cv);
			}
			// Reached only after the loop ends. An empty list still commits, just with nothing
			// inserted.
			db.setTransactionSuccessful();

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			db.endTransaction();

		}

	}

	// -----------------------------Inserting Make List ----------------------

	public void insertMakes(ArrayList<Makes> makeList) {

		// Writes only the name and popularity flag of each make. getGroupedMakes later filters on
		// the same popularity text. Only SQLiteException is caught here, so other exceptions
		// escape after the finally block rolls back the batch.
		try {
			ContentValues cv = new ContentValues();

			db.beginTransaction();
			for (int a = 0; a < makeList.size(); a++) {

				cv.put(KEY_MAKE_NAME, makeList.get(a).getName());
				cv.put(KEY_IS_POPULAR, makeList.get(a).getPop());
				db.insert(INSTABID_MAKE_TABLE, null, cv);
			}

			// SQLiteDatabase.insert returns -1 instead of throwing when a row fails. A bad row is
			// therefore dropped silently, and the rest of the batch still commits.
			db.setTransactionSuccessful();

		} catch (SQLiteException ex) {

		} finally {
			db.endTransaction();

		}

	}

	// -----------------------------Inserting Models List ----------------------

	public void insertModels(ArrayList<Models> modelList) {

		// Stores make/model pairs in the transaction opened on the shared handle from open(). Each
		// model row carries its make's name as text, which getModels uses as the filter.
		try {
			ContentValues cv = new ContentValues();

			db.beginTransaction();
			for (int a = 0; a < modelList.size(); a++) {

				cv.put(KEY_MAKE_NAME, modelList.get(a).getMakename());
				cv.put(KEY_MODELS_NAME, modelList.get(a).getModelname());
				db.insert(INSTABID_MODELS_TABLE, null, cv);
			}

			db.setTransactionSuccessful();

		} catch (SQLiteException ex) {

		} finally {
			db.endTransaction();

		}

	}

	// -----------------------------Inserting Variants List----------------------

	public void insertVariants(ArrayList<Variants> variantList) {

		// Stores model/variant pairs in one transaction. For example, a Variants entry with model
		// name M and variant name V becomes a row that getVariants("M") returns as V.
		try {
			ContentValues cv = new ContentValues();

			db.beginTransaction();
			for (int a = 0; a < variantList.size(); a++) {

				cv.put(KEY_MODELS_NAME, variantList.get(a)
						.getModelname());
				cv.put(KEY_VARIANTS_NAME, variantList.get(a).getVariantname());
				db.insert(INSTABID_VARIANTS_TABLE, null, cv);
			}

			db.setTransactionSuccessful();

		} catch (SQLiteException ex) {

		} finally {
			db.endTransaction();

		}

	}

	/**
	 * Copies the serial number, name and orientation of each tag in list order, inside one
	 * transaction on the handle from open().
	 */
	public void insertImageTags(ArrayList<ImageTags> imageTagsList) {

		try {
			ContentValues cv = new ContentValues();

			db.beginTransaction();
			for (int a = 0; a < imageTagsList.size(); a++) {
				cv.put(KEY_IMAGE_SNO, imageTagsList.get(a).getSno());
				cv.put(KEY_IMAGE_NAME, imageTagsList.get(a).getName());
				cv.put(KEY_IMAGE_ORIENTATION, imageTagsList.get(a)
						.getOrientation());
				db.insert(INSTABID_IMAGE_TAGS_TABLE, null, cv);
			}

			db.setTransactionSuccessful();

		} catch (SQLiteException ex) {

		} finally {
			db.endTransaction();

		}

	}

	// ArrayList 'Citylist' fill Dynamically
	public ArrayList<Items> getCitysNew(String top_city) {

		// Lists the distinct city names whose top flag equals top_city. Example: rows (A, x, 1),
		// (A, y, 1) and (B, z, 1) with top_city "1" give [A, B]. There is no ORDER BY, so the
		// order is whatever SQLite returns.
		ArrayList<Items> list = new ArrayList<Items>();

		db = DBHelper.getReadableDatabase();

		String temp = "SELECT DISTINCT  " + KEY_CITY_NAME + "  FROM  "
				+ INSTABID_AREA_TABLE + "  WHERE  " + KEY_TOP_CITY + " =?";
		// String.valueOf turns a null argument into the text "null", so a null top_city matches
		// only rows whose flag is that literal text.
		Cursor c = db.rawQuery(temp, new String[] { String.valueOf(top_city) });

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Items item = new Items();
			item.setName(c.getString(0));

			list.add(item);

			c.moveToNext();
		}
		c.close();
		return list;
	}

	/**
	 * Returns the areas of one city, with no DISTINCT, so a repeated area appears as often as it
	 * was stored. The handle it fetched stays open afterwards.
	 */
	public ArrayList<String> getAreas(String city_name) {

		ArrayList<String> arealist = new ArrayList<String>();
		db = DBHelper.getReadableDatabase();

		String temp = "SELECT  " + KEY_AREA_NAME + "  FROM  "
				+ INSTABID_AREA_TABLE + "  where  " + KEY_CITY_NAME + " =?";
		Cursor c = db.rawQuery(temp, new String[] { String.valueOf(city_name) });

		c.moveToFirst();
		// The placeholder always sits at index 0, ahead of any rows. A city with 3 areas yields 4
		// entries, and a city with none yields only the placeholder.
		arealist.add("--Select Location--");
		while (!c.isAfterLast()) {

			arealist.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		return arealist;

	}

	/**
	 * Unlike the other spinner readers, this one adds no placeholder, so an empty match gives an
	 * empty list.
	 */
	public ArrayList<Items> getGroupedMakes(String is_popular) {

		ArrayList<Items> Makelist = new ArrayList<Items>();
		db = DBHelper.getReadableDatabase();

		String query = "SELECT  * FROM  " + INSTABID_MAKE_TABLE + "  where  "
				+ KEY_IS_POPULAR + "  = ?";

		Cursor c = db.rawQuery(query, new String[] { String.valueOf(is_popular) });

		c.moveToFirst();

		while (!c.isAfterLast()) {
			Items item = new Items();
			// Column 0 of SELECT * is make_name only because CREATE_MAKE_TABLE declares it first.
			item.setName(c.getString(0));
			Makelist.add(item);
			c.moveToNext();
		}
		c.close();
		return Makelist;

	}

	/**
	 * Reads every stored colour in table order, behind a placeholder entry.
	 */
	public ArrayList<String> getCarColors() {

		ArrayList<String> colorsList = new ArrayList<String>();

		db = DBHelper.getReadableDatabase();

		String temp = "SELECT " + KEY_COLORS_NAME + " FROM "
				+ INSTABID_COLORS_TABLE;
		Cursor c = db.rawQuery(temp, null);

		c.moveToFirst();
		colorsList.add("--Select Colour Family--");
		while (!c.isAfterLast()) {

			colorsList.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		return colorsList;

	}

	/**
	 * Returns the model names stored under the exact make name, behind a placeholder. Comparison
	 * uses SQLite's default case-sensitive matching, so "abc" does not match "ABC".
	 */
	public ArrayList<String> getModels(String MakeName) {

		ArrayList<String> Modellist = new ArrayList<String>();
		db = DBHelper.getReadableDatabase();

		String query = "SELECT  " + KEY_MODELS_NAME + "  FROM  "
				+ INSTABID_MODELS_TABLE + "  where  " + KEY_MAKE_NAME
				+ " =?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(MakeName) });
		c.moveToFirst();
		Modellist.add("--Select Model--");
		while (!c.isAfterLast()) {

			Modellist.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		return Modellist;

	}

	/**
	 * Same pattern as getModels, one level down: variant names for an exact model name, preceded
	 * by a placeholder.
	 */
	public ArrayList<String> getVariants(String ModelName) {

		ArrayList<String> Varientslist = new ArrayList<String>();
		db = DBHelper.getReadableDatabase();

		String query = "SELECT  " + KEY_VARIANTS_NAME + "  FROM  "
				+ INSTABID_VARIANTS_TABLE + "  where  "
				+ KEY_MODELS_NAME + " =?";

		Cursor c = db.rawQuery(query, new String[] { String.valueOf(ModelName) });

		c.moveToFirst();
		Varientslist.add("--Select Variant--");
		while (!c.isAfterLast()) {

			Varientslist.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		return Varientslist;

	}

	/**
	 * Returns every stored image tag, with surrounding whitespace trimmed from each of the three
	 * values. Every row must have all three columns non-null, because each value is trimmed before
	 * use.
	 */
	public ArrayList<EvaluationEditImageUtil> getImageTags() {

		ArrayList<EvaluationEditImageUtil> imageslist = new ArrayList<EvaluationEditImageUtil>();
		db = DBHelper.getReadableDatabase();

		String query = "SELECT  * FROM  " + INSTABID_IMAGE_TAGS_TABLE + " ";

		Cursor c = db.rawQuery(query, null);

		c.moveToFirst();

		while (!c.isAfterLast()) {

			// Constructor arguments follow the table's column order: serial number, name,
			// orientation.
			EvaluationEditImageUtil imageTag = new EvaluationEditImageUtil(
					c.getString(0).trim(), c.getString(1).trim(), c.getString(2)
							.trim());
			imageslist.add(imageTag);

			c.moveToNext();
		}

		c.close();
		return imageslist;

	}

	/**
	 * Counts the rows where column equals value. For example, two evaluation rows with key_lead_id
	 * "L1" give 2. Table and column are concatenated as given, and only the value is bound.
	 */
	public int getCountByValues(Context context, String table,
			String column, String value) {

		db = DBHelper.getReadableDatabase();

		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE "
				+ column + "=?", new String[] { String.valueOf(value) });
		// COUNT(*) always returns exactly one row, even for no matches, so moveToFirst always
		// lands on a row. The count is read as text and parsed.
		c.moveToFirst();
		int count = Integer.parseInt(c.getString(0));

		c.close();

		// The handle from open() stays open for the bulk insert methods until close(). Otherwise
		// closing here ends the shared static handle, and later calls get a new one through
		// getReadableDatabase.
		if (!isDBOpenf) db.close();
		return count;
	}

	/**
	 * Inserts one row built from parallel arrays. values must be at least as long as col and
	 * contain no nulls, because each value is trimmed. Example: col {"key_lead_id"} with values {"
	 * 42 "} stores "42".
	 */
	public long insertintoTable(Context context, String table, String[] col,
			String[] values) {

		db = DBHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (int i = 0; i < col.length; i++) {
			cv.put(col[i], values[i].trim());
		}
		// Returns the new row id, or -1 when the insert fails, for instance when a lead id already
		// present violates the UNIQUE constraint on the evaluation table.
		long rowId = db.insert(table, null, cv);
		if (!isDBOpenf) db.close();
		return rowId;

	}

	// Inserting Colors List
	public void insertintoTableColors(ArrayList<String> colorlist) {

		// Appends each colour as its own row in one transaction on the handle from open(). Entries
		// are not de-duplicated, so running it twice without deleteDataFromTables doubles the
		// list.
		try {
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			for (int a = 0; a < colorlist.size(); a++) {
				cv.put(KEY_COLORS_NAME, colorlist.get(a));
				db.insert(INSTABID_COLORS_TABLE, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException ex) {

		} finally {
			db.endTransaction();

		}

	}

	/**
	 * Turns every row into a String array sized to the column count, with SQL NULL kept as null.
	 * It closes the cursor itself.
	 */
	private List<String[]> cursortoListArr(Cursor c) {

		List<String[]> listData = new ArrayList<String[]>();
		// Starting with moveToNext assumes the cursor has not been moved yet. Callers only call
		// getCount first, which does not change the position.
		while (c.moveToNext()) {
			String row[] = new String[c.getColumnCount()];
			for (int i = 0; i < c.getColumnCount(); i++) {
				row[i] = c.getString(i);
			}
			listData.add(row);
		}
		c.close();
		return listData;
	}

	/**
	 * Deletes the rows that match every column/value pair. For whereColumns {"a", "b"}, the clause
	 * becomes "a=? AND b=? AND " and then "a=? AND b=?" once the last five characters are cut.
	 * whereColumns must be non-empty, because cutting five characters from an empty string throws.
	 */
	public boolean deleteRowsByValues(Context context, String table,
			String[] whereColumns, String[] values) {

		db = DBHelper.getReadableDatabase();

		// values are bound as arguments, not concatenated into the clause
		String where = "";
		String[] whereArgs = new String[whereColumns.length];
		for (int i = 0; i < whereColumns.length; i++) {
			where += whereColumns[i] + "=? AND ";
			whereArgs[i] = String.valueOf(values[i]);
		}
		where = where.substring(0, where.length() - 5);
		boolean deleted = false;
		// delete returns the number of rows removed, so false means nothing matched, not that an
		// error happened.
		if (db.delete(table, where, whereArgs) > 0) {
			deleted = true;
		}
		if (!isDBOpenf) db.close();
		return deleted;

	}

	/**
	 * Sets col[i] to values[i] on every row matching all the where pairs, with the where clause
	 * built the same way as in deleteRowsByValues. Unlike insertintoTable, values are stored
	 * untrimmed, and a null becomes SQL NULL.
	 */
	public boolean updateROWByValues(Context context, String table,
			String[] col, String[] values, String[] whereColumns,
			String[] whereValues) {

		db = DBHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (int a = 0; a < col.length; a++) {
			// Columns are written in array order. If a column name repeats, ContentValues keeps
			// only its last value.
			cv.put(col[a], values[a]);
		}
		String where = "";
		String[] whereArgs = new String[whereColumns.length];
		for (int i = 0; i < whereColumns.length; i++) {
			where += whereColumns[i] + "=? AND ";
			whereArgs[i] = String.valueOf(whereValues[i]);
		}
		where = where.substring(0, where.length() - 5);
		boolean updated = false;
		if (db.update(table, cv, where, whereArgs) > 0) {
			updated = true;
		}

		if (!isDBOpenf) db.close();
		return updated;

	}

	/**
	 * Builds "SELECT a,b FROM t" from col, which must be non-empty, and returns every row of the
	 * table.
	 */
	public List<String[]> getTableColumnsData(Context context, String table,
			String[] col) {

		db = DBHelper.getReadableDatabase();
		List<String[]> datalist = null;
		String temp = "SELECT ";
		for (int i = 0; i < col.length; i++) {
			temp += col[i] + ",";
		}
		temp = temp.substring(0, temp.length() - 1);
		temp += " FROM " + table;
		System.out.println("Query:" + temp);
		Cursor c = db.rawQuery(temp, null);
		// With no rows, datalist stays null, while getTableColumnsDataByValues returns an empty
		// list. Callers must check for null here.
		if (c.getCount() > 0)
			datalist = cursortoListArr(c);
		c.close();
		if (!isDBOpenf) db.close();
		return datalist;

	}

	/**
	 * Same as getTableColumnsData, but filtered by ANDed equality pairs. No match gives an empty
	 * list rather than null.
	 */
	public List<String[]> getTableColumnsDataByValues(Context context,
			String table, String[] col, String[] whereColumns, String[] whereValues) {

		db = DBHelper.getReadableDatabase();
		List<String[]> datalist = new ArrayList<String[]>();
		String temp = "SELECT ";
		for (int i = 0; i < col.length; i++) {
			temp += col[i] + ",";
		}
		temp = temp.substring(0, temp.length() - 1);
		temp += " FROM " + table + " WHERE ";
		String[] whereArgs = new String[whereColumns.length];
		for (int a = 0; a < whereColumns.length; a++) {
			temp += whereColumns[a] + "=? AND ";
			whereArgs[a] = String.valueOf(whereValues[a]);
		}
		// Removes the final " AND ". If whereColumns is empty, this instead cuts 5 characters off " FROM
		// table WHERE ". Values are bound through whereArgs, while column and table names are
		// concatenated as given.
		temp = temp.substring(0, temp.length() - 5);
		System.out.println("Query:" + temp);
		Cursor c = db.rawQuery(temp, whereArgs);
		// cursortoListArr closes the cursor, and the close() call after it runs as well in both
		// branches.
		if (c != null && c.getCount() > 0)
			datalist = cursortoListArr(c);
		c.close();
		if (!isDBOpenf) db.close();
		return datalist;

	}

	/**
	 * Any failure while reading, including a column name that getColumnIndex cannot find, is
	 * swallowed. The caller then gets a partly filled or empty Evaluation.
	 */
	public Evaluation getAllEvaluationData(String dealer_id, String lead_id) {

		// Matches on both the dealer id and the lead id. Since the lead id is UNIQUE, at most one
		// row can match, although the loop would copy each matching row in turn, leaving the last
		// one's values. The shared handle stays open afterwards.
		db = DBHelper.getReadableDatabase();

		String query = "SELECT *  FROM  " + INSTABID_EV_TABLE + "  WHERE "
				+ KEY_DEALER_ID + "=? AND " + KEY_LEAD_ID + "=?;";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(dealer_id),
				String.valueOf(lead_id) });
		// With no match, the loop is skipped and a new, blank Evaluation is returned, never null,
		// so callers cannot use null to detect a missing lead.
		c.moveToFirst();

		Evaluation obj = new Evaluation();

		try {
			while (!c.isAfterLast()) {

				// Values are looked up by column name, so the column order in
				// CREATE_EVALUATION_TABLE does not affect this mapping.
				obj.setLead_ID(c.getString(c.getColumnIndex(KEY_LEAD_ID)));
				obj.setCity(c.getString(c.getColumnIndex(KEY_LEAD_SD_CITY)));
				obj.setLoc(c.getString(c.getColumnIndex(KEY_LEAD_SD_LOC)));
				obj.setAccntname(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_ACCNTNAME)));
				obj.setCatg(c.getString(c.getColumnIndex(KEY_LEAD_SD_CATG)));
				obj.setSrc(c.getString(c.getColumnIndex(KEY_LEAD_SD_SRC)));
				obj.setSubsrc(c.getString(c.getColumnIndex(KEY_LEAD_SD_SUBSRC)));
				obj.setName(c.getString(c.getColumnIndex(KEY_LEAD_SD_NAME)));
				obj.setMobnum(c.getString(c.getColumnIndex(KEY_LEAD_SD_MOBNUM)));
				obj.setAddress(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_ADDRESS)));
				obj.setLandline(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_LANDLINE)));
				obj.setEmail(c.getString(c.getColumnIndex(KEY_LEAD_SD_EMAIL)));
				obj.setSelling_reason(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_REASON)));
				obj.setSelling_reason_other(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_REASON_OTHERS)));
				obj.setCar_exe(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_ISPURCHASENEW)));
				obj.setType(c.getString(c.getColumnIndex(KEY_LEAD_SD_TYPE)));
				obj.setCar_exe_make(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_MAKE)));
				obj.setCar_exe_model(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_MODEL)));
				obj.setCar_exe_variant(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_VARIANT)));
				obj.setPvtrem(c.getString(c.getColumnIndex(KEY_LEAD_SD_PVTREM)));
				obj.setPubrem(c.getString(c.getColumnIndex(KEY_LEAD_SD_PUBREM)));
				obj.setClassfctn(c.getString(c
						.getColumnIndex(KEY_LEAD_LS_CLASSFCTN)));
				obj.setStatus(c.getString(c.getColumnIndex(KEY_LEAD_LS_STATUS)));
				obj.setSubstatus(c.getString(c
						.getColumnIndex(KEY_LEAD_LS_SUBSTATUS)));
				obj.setRejected_reason(c.getString(c
						.getColumnIndex(KEY_LEAD_LS_REJREASON)));
				obj.setStatdate(c
						.getString(c.getColumnIndex(KEY_LEAD_LS_STATDATE)));
				obj.setStattime(c
						.getString(c.getColumnIndex(KEY_LEAD_LS_STATTIME)));
				obj.setNote(c.getString(c.getColumnIndex(KEY_LEAD_LS_NOTE)));
				obj.setEvaluated(c.getString(c
						.getColumnIndex(KEY_LEAD_LS_EVALUATED)));
				obj.setEvaldate(c.getString(c
						.getColumnIndex(KEY_LEAD_LS_EVALDATE)));
				obj.setCustexp(c
						.getString(c.getColumnIndex(KEY_LEAD_LS_CUSTEXP)));
				obj.setExecquote(c.getString(c
						.getColumnIndex(KEY_LEAD_LS_EXECQUOTE)));
				obj.setFinalprice(c.getString(c
						.getColumnIndex(KEY_LEAD_LS_FINALPRICE)));
				obj.setCar_spec_make(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_MAKE)));
				obj.setCar_spec_model(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_MODEL)));
				obj.setCar_spec_variant(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_VARIANT)));
				obj.setCar_spec_shape(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_SHAPE)));
				obj.setCar_spec_power_steering(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_POWER_STEERING)));
				obj.setCar_spec_fuel(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_FUEL)));
				obj.setCar_spec_fuel_endors(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_FUEL_ENDORSMENT)));
				obj.setCar_spec_mileage(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_MILEAGE)));
				obj.setCar_spec_mcolor(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_MCOLOR)));

				obj.setCar_spec_color_new(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_COLOR)));

				obj.setCar_spec_manuf_month(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_MANUF_MONTH)));
				obj.setCar_spec_manuf_year(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_MANUF_YEAR)));
				obj.setCert_prog(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_CERT_PROG)));
				obj.setReg_type(c.getString(c.getColumnIndex(KEY_REG_TYPE)));
				obj.setReg_num(c.getString(c.getColumnIndex(KEY_REG_NUM)));
				obj.setReg_init_date(c.getString(c
						.getColumnIndex(KEY_REG_INIT_DATE)));
				obj.setFitness_certificate_validity(c.getString(c
						.getColumnIndex(KEY_FV_DATE)));
				obj.setTax_validity(c.getString(c.getColumnIndex(KEY_TV_DATE)));
				obj.setFitness_certificate(c.getString(c
						.getColumnIndex(KEY_FITNESS_CRT)));
				obj.setReg_owner(c.getString(c.getColumnIndex(KEY_REG_OWNER)));
				obj.setReg_last_date(c.getString(c
						.getColumnIndex(KEY_REG_LAST_DATE)));
				obj.setReg_rto_location(c.getString(c
						.getColumnIndex(KEY_REG_RTO_LOCATION)));
				obj.setReg_octrol_paid(c.getString(c
						.getColumnIndex(KEY_REG_OCTROL_PAID)));
				obj.setReg_rto_tax_date(c.getString(c
						.getColumnIndex(KEY_REG_RTO_TAX_DATE)));
				obj.setIns_info_type(c.getString(c
						.getColumnIndex(KEY_INS_INFO_TYPE)));
				obj.setIns_exp_date(c.getString(c
						.getColumnIndex(KEY_INS_EXP_DATE)));
				obj.setIns_claim_bonus_status(c.getString(c
						.getColumnIndex(KEY_INS_CLAIM_BONUS_STATUS)));
				obj.setIns_claim_percentage(c.getString(c
						.getColumnIndex(KEY_INS_CLAIM_PERCENTAGE)));
				obj.setIns_idv(c.getString(c.getColumnIndex(KEY_INS_IDV)));
				obj.setOther_hypothecation(c.getString(c
						.getColumnIndex(KEY_OTHER_HYPOTHECATION)));
				obj.setOther_bank(c.getString(c.getColumnIndex(KEY_OTHER_BANK)));
				obj.setOther_loan_paid_off(c.getString(c
						.getColumnIndex(KEY_OTHER_LOAN_PAID_OFF)));
				obj.setOther_valid_form_avilable(c.getString(c
						.getColumnIndex(KEY_OTHER_VALID_FORM_AVILABLE)));
				obj.setOther_engine_no(c.getString(c
						.getColumnIndex(KEY_OTHER_ENGINE_NO)));
				obj.setOther_clasic_no(c.getString(c
						.getColumnIndex(KEY_OTHER_CLASIC_NO)));
				obj.setOther_act_delivery_date(c.getString(c
						.getColumnIndex(KEY_OTHER_ACT_DELIVERY_DATE)));
				obj.setOther_payment_terms(c.getString(c
						.getColumnIndex(KEY_OTHER_PAYMENT_TERMS)));
				obj.setTyre_spec_seekbr(c.getString(c
						.getColumnIndex(KEY_LEAD_TYRESPEC)));

				obj.setRefurb_data(c
						.getString(c.getColumnIndex(KEY_REFURB_DATA)));

				obj.setRefurb_data_checked(c.getString(c
						.getColumnIndex(KEY_REFURBCHECKED_DATA)));

				// The private and public remark columns already went into setPvtrem and setPubrem
				// above. They are copied again into these second fields of the Evaluation.
				obj.setRemark_private(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_PVTREM)));
				obj.setRemark_public(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_PUBREM)));

				obj.setList_remarks(c.getString(c
						.getColumnIndex(KEY_VEHICLE_REMARKS)));

				obj.setPricing_mbi_cartrade(c.getString(c
						.getColumnIndex(KEY_PRICING_MBI_CARTRADE)));
				obj.setPricing_mbi_deale(c.getString(c
						.getColumnIndex(KEY_PRICING_MBI_DEALE)));
				obj.setPricing_mbi_dms(c.getString(c
						.getColumnIndex(KEY_PRICING_MBI_DMS)));
				obj.setPricing_exc_quote(c.getString(c
						.getColumnIndex(KEY_PRICING_EXC_QUOTE)));
				obj.setPricing_cust_expect(c.getString(c
						.getColumnIndex(KEY_PRICING_CUST_EXPECT)));
				obj.setDamage_parameters(c.getString(c
						.getColumnIndex(KEY_DAMAGE_VALUE)));

				obj.setListing_price(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_LISTING_PRICE)));
				obj.setVehicle_status(c.getString(c
						.getColumnIndex(KEY_CAR_SPEC_VEHICLE_STATUS)));

				// City, location and account name are read a second time. The first two also fill
				// the inventory fields, and setAccntname is simply set again with the same value.
				obj.setInv_city(c.getString(c.getColumnIndex(KEY_LEAD_SD_CITY)));
				obj.setInv_location(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_LOC)));
				obj.setAccntname(c.getString(c
						.getColumnIndex(KEY_LEAD_SD_ACCNTNAME)));
				obj.setInv_pur_from(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_FROM)));
				obj.setInv_pur_frm_phone(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_PHONE)));
				obj.setInv_pur_email(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_EMAIL)));
				obj.setInv_pur_addrs(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_ADDRESS)));
				obj.setInv_pur_date(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_DATE)));
				obj.setInv_pur_price(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_PRICE)));
				obj.setInv_fin_availble(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_FINANCE)));
				obj.setInv_pur_catg(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_PURCAT)));
				obj.setInv_pur_source(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_PURSRC)));
				obj.setInv_pur_subsource(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_PURSUBSRC)));
				obj.setInv_exp_repair_price(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_EXPREP)));
				obj.setInv_misc_expnses(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_MISCHEXP)));
				obj.setInv_pur_notes(c.getString(c
						.getColumnIndex(KEY_INV_PRICING_PURNOTES)));

				obj.setIsChecked_accidentcar(c.getString(c
						.getColumnIndex(KEY_ACCIDENT_CAR)));
				obj.setIsCheckedApron(c.getString(c
						.getColumnIndex(KEY_APRON_DAMAGE)));
				obj.setIsCheckedPillar(c.getString(c
						.getColumnIndex(KEY_PILLAR_DAMAGE)));
				obj.setIsCheckedCarRepainted(c.getString(c
						.getColumnIndex(KEY_CAR_REPAINTED)));

				obj.setDoor(c.getString(c.getColumnIndex(KEY_DOOR)));
				obj.setBonnet(c.getString(c.getColumnIndex(KEY_BONNET)));
				obj.setDicky(c.getString(c.getColumnIndex(KEY_DICKY)));

				obj.setDocuments_checked(c.getString(c
						.getColumnIndex(KEY_LEAD_DOC_CHECK)));

				obj.setSticker(c.getString(c.getColumnIndex(KEY_STICKER)));
				obj.setSticker_yes(c
						.getString(c.getColumnIndex(KEY_STICKER_YES)));
				obj.setSticker_no(c.getString(c.getColumnIndex(KEY_STICKER_NO)));
				obj.setSticker_serial_num(c.getString(c
						.getColumnIndex(KEY_STICKER_SERIAL_NUMBER)));
				obj.setSticker_reg_num(c.getString(c
						.getColumnIndex(KEY_STICKER_REGISTRATION_NUMBER)));
				obj.setSticker_reason(c.getString(c
						.getColumnIndex(KEY_STICKER_REASON)));
				obj.setBoosted(c.getString(c.getColumnIndex(KEY_BOOSTED)));

				c.moveToNext();
			}

			c.close();

		} catch (Exception e) {
			c.close();
		}
		// Returned whether the loop finished or failed partway. After a failure, only the setters
		// that ran before it hold values.
		return obj;

	}

}
