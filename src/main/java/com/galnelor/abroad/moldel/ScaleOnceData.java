/*
 * Body-composition reading decoded from a Bluetooth characteristic of at least 16 bytes, then
 * tagged with the UserConfig user name and TimeUtil date and time strings. parse reads one
 * unsigned byte per call and builds two-byte values high byte first. Most of them are in tenths.
 * The record moves between components as a Parcelable, but the parcel carries only the thirteen
 * body values from scaleType to calories. Java serialization keeps every field.
 */
package com.galnelor.abroad.moldel;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galnelor.abroad.util.TimeUtil;

import java.io.Serializable;

public class ScaleOnceData implements Parcelable, Serializable {
	/**
	 * Fixed so serialized instances stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0. It is neither parsed nor parcelled.
	 */
	private int _uploaded = 0;
	
	private String email; //当前登录的用户名
	private int scaleType; // 00 表示称重功能无效 01:表示称重功能正常 02:表示称重保持 03:表示接链成功

	private int level;// Level[15:8]：称量基质等级
	// User Number[7:0]：用户号 01 – 08 仍接收级别信息

	private int userNumber; // 用户号 01 – 08 仍接收级别信息

	private int gender; // 性别 0:女 1:男

	private int age;// 有效范围1-127

	private int height; // 身高:Unit：cm，有效范围：100-200

	private float weight;// 体重 Unit：0.1kg
	
	private float fat;// 体脂肪:Unit：0.1%

	private float skeleton;// 骨骼肌率:单位：0.1%

	private float muscle;// 肌肉:单位：0.1kg

	private int visceral_fat;// 内脏脂肪等级:Level

	private float water;// 含水量:Unit：0.1%

	private int calories;// 卡路里:Unit：0.1kcal

	private float bmi; // kg/m

	private String month;
	private String day;
	private String date;
	private String time;

	public ScaleOnceData() {
		super();
	}

	/**
	 * Reads the thirteen values in writeToParcel's order. email, bmi, _uploaded and the four date
	 * strings come back as null or 0.
	 */
	private ScaleOnceData(Parcel in) {
		super();
		scaleType = in.readInt();
		level = in.readInt();
		userNumber = in.readInt();
		gender = in.readInt();
		age = in.readInt();
		height = in.readInt();
		weight = in.readFloat();
		fat = in.readFloat();
		skeleton = in.readFloat();
		muscle = in.readFloat();
		visceral_fat = in.readInt();
		water = in.readFloat();
		calories = in.readInt();
	}

	/**
	 * bmi is weight divided by height in metres squared. Example: 67.0 and 170 cm give 67.0 / 2.89
	 * ≈ 23.2. A height byte of 0 gives infinity or NaN.
	 */
	public static ScaleOnceData parse(BluetoothGattCharacteristic characteristic, Context context) {
		ScaleOnceData scaleData = new ScaleOnceData();
		// Scale type
		scaleData.setScaleType(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
		// User Number
		int userlevel_number = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
		// The byte is read as UINT8 (0 to 255), so the modulo leaves it unchanged and level comes
		// out 0. Example: 0x05 gives userNumber 5 and level 0.
		int userNumber = (userlevel_number % 256);
		int lever = (userlevel_number - userNumber) / 256;
		scaleData.setLevel(lever);
		scaleData.setUserNumber(userNumber);
		// gender age
		int userGender_age = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
		// Bit 7 becomes gender and bits 0 to 6 become age. Example: 0x9E (158) gives gender 1 and
		// age 30.
		scaleData.setGender((((byte) userGender_age) & 0x80) >> 7);
		scaleData.setAge(((byte) userGender_age) & 0x7F);
		// height
		int height = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
		scaleData.setHeight(height);
		// weight
		int weightHigh = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
		int weightLow = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
		// Example: bytes 0x02 and 0x9E give 2*256 + 158 = 670, which scales to 67.0. A weight of 0
		// flows into the skeleton and BMI divisions below.
		float weight = ((weightHigh * 256 + weightLow) * 0.1f);
		scaleData.setWeight(weight);
		// fat
		int fatHigh = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
		int fattLow = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
		float fat = ((fatHigh * 256 + fattLow) * 0.1f);
		scaleData.setFat(fat);
		// skeleton
		int skeletonInt = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
		// One byte in tenths, taken as a share of weight times 100. Example: byte 250 with weight
		// 67.0 gives 25.0 / 67.0 * 100 ≈ 37.3. A zero weight gives infinity or NaN.
		float skeleton = ((float) (skeletonInt * 0.1f / weight) * 100);
		scaleData.setSkeleton(skeleton);
		// muscle
		int muscleHigh = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
		int muscleLow = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
		// Uses the same high-first tenths scheme as weight, and so does water.
		float muscle = ((muscleHigh * 256 + muscleLow) * 0.1f);
		scaleData.setMuscle(muscle);
		// visceral fat
		int visceral_fat = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
		scaleData.setVisceral_fat(visceral_fat);
		// water
		int waterHigh = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
		int waterLow = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
		float water = ((waterHigh * 256 + waterLow) * 0.1f);
		scaleData.setWater(water);
		// calories
		int caloriesHigh = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14);
		int caloriesLow = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 15);
		// Left unscaled, unlike the other two-byte values, so the int stays in the tenth-kcal
		// units its field comment gives.
		int calories = caloriesHigh * 256 + caloriesLow;
		scaleData.setCalories(calories);
		// height is in cm, so divide by 10000 to get m²
		scaleData.setBmi(weight/(height*height/10000f));
		// email
		scaleData.setEmail(UserConfig.getInstance(context).getUserName());
		//time
		scaleData.setDate(TimeUtil.getDateMonth() +"/"+TimeUtil.getDateDay());
		// Hour and minute are joined with ':' exactly as TimeUtil returns them; no padding is
		// added here.
		scaleData.setTime(TimeUtil.getDateHourOfDay() + ":"+TimeUtil.getDateMin());
		scaleData.setMonth(TimeUtil.getDateMonth());
		scaleData.setDay(TimeUtil.getDateDay());
		// toString logs only the composition values, not weight, height or the user details.
		Log.i("人的身体状态", scaleData.toString());
		return scaleData;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int get_uploaded() {
		return _uploaded;
	}

	public void set_uploaded(int _uploaded) {
		this._uploaded = _uploaded;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getScaleType() {
		return scaleType;
	}

	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(int userNumber) {
		this.userNumber = userNumber;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getFat() {
		return fat;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public float getSkeleton() {
		return skeleton;
	}

	public void setSkeleton(float skeleton) {
		this.skeleton = skeleton;
	}

	public float getMuscle() {
		return muscle;
	}

	public void setMuscle(float muscle) {
		this.muscle = muscle;
	}

	public int getVisceral_fat() {
		return visceral_fat;
	}

	public void setVisceral_fat(int visceral_fat) {
		this.visceral_fat = visceral_fat;
	}

	public float getWater() {
		return water;
	}

	public void setWater(float water) {
		this.water = water;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public static Creator<ScaleOnceData> getCreator() {
		return CREATOR;
	}

	/**
	 * Required by Parcelable. getCreator returns this same instance.
	 */
	public static final Creator<ScaleOnceData> CREATOR = new Creator<ScaleOnceData>() {
		@Override
		public ScaleOnceData createFromParcel(Parcel in) {
			return new ScaleOnceData(in);
		}

		@Override
		public ScaleOnceData[] newArray(int size) {
			return new ScaleOnceData[size];
		}
	};

	/**
	 * Returns bit pin_n of state masked in place, so nonzero means set. Example: state 5 with pin
	 * 2 gives 4, and with pin 1 gives 0. Any pin_n of 32 or more returns 6. A negative pin_n
	 * shifts by its low five bits.
	 */
	public static int is_set(int state, int pin_n) {
		if (pin_n < 32)
			return (1 << pin_n) & state;
		else
			return 6;
	}

	/**
	 * 0 declares no file descriptors in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes thirteen values in the order the Parcel constructor reads them. Reordering one side
	 * without the other scrambles the fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(scaleType);
		dest.writeInt(level);
		dest.writeInt(userNumber);
		dest.writeInt(gender);
		dest.writeInt(age);
		dest.writeInt(height);
		dest.writeFloat(weight);
		dest.writeFloat(fat);
		dest.writeFloat(skeleton);
		dest.writeFloat(muscle);
		dest.writeInt(visceral_fat);
		dest.writeFloat(water);
		dest.writeInt(calories);
	}

	@Override
	public String toString() {
		// Entries are joined with no separator, for example "fat=20.1skeleton=37.3".
		return "["
				+ "fat=" + fat + "skeleton=" + skeleton + "muscle=" + muscle
				+ "visceral_fat=" + visceral_fat + "water=" + water
				+ "calories=" + calories + "]";
	}

}
