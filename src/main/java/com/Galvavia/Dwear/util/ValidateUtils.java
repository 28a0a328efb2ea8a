/*
 * Validates values entered in the app's forms: profile fields, phone, email, password, codes and
 * birth dates. Most check methods return true on success. On failure they show a centred toast
 * with a matching string resource and return false. Messages go through showMsg, which reuses one
 * static Toast, so only the newest message is displayed. Private regex helpers for email and
 * password are shared by several checks. The methods ending in 2 run the same tests but show no
 * message.
 */
package com.Galvavia.Dwear.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.Galvavia.Dwear.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {
	
	/**
	 * Shared by every showMsg call: it is created on the first message and reused after that.
	 */
	private static Toast toast;

	public static boolean checkRequired(Context context, String value) {
		boolean valid = true;
		// TextUtils.isEmpty treats null and "" alike, so both fail and show valid_no_null.
		if (TextUtils.isEmpty(value) || value.length() < 1) {
			showMsg(context,context.getResources().getString(R.string.valid_no_null));
			valid = false;
		}
		return valid;
	}
	public static boolean compileExChar(Context context, String value) {
		// A character class of ASCII symbols plus full-width punctuation. find() rejects the value
		// if any one of them appears anywhere, e.g. "tom_1" passes (underscore and digits are not
		// listed) while "tom!" fails.
		String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(limitEx);
		Matcher matcher = pattern.matcher(value);
		if (matcher.find()) {
			showMsg(context,context.getResources().getString(R.string.valid_special_symbol));
			return false;
		}
		return true;
	}

	public static boolean checkName(Context context, String value) {
		boolean valid = true;
		// Length must be 1–20 chars inclusive; the content itself is not restricted.
		if (TextUtils.isEmpty(value) || value.length() < 1 || value.length() > 20) {
			showMsg(context,context.getResources().getString(R.string.valid_nick_name));
			valid = false;
		}
		return valid;
	}

	public static boolean checkFriendName(Context context, String value) {
		boolean valid = true;
		if (TextUtils.isEmpty(value) || value.length() < 2 || value.length() > 10 || !textFormat(value)) {
			showMsg(context,context.getResources().getString(R.string.valid_relatives));
			valid = false;
		}
		return valid;
	}

	public static boolean checkMobileNO(Context context,String mobiles){
		// Digits only, with at least one non-zero digit: "000000" fails while "012345" passes. The
		// length must then be 6–20.
		Pattern p = Pattern.compile("^[0-9]*[1-9][0-9]*$");
		Matcher m = p.matcher(mobiles);
		if(!m.matches() || mobiles.length() < 6 || mobiles.length() > 20){
			showMsg(context,context.getResources().getString(R.string.valid_number));
			return false;
		}
		return m.matches();
	}

	/**
	 * Same test as checkMobileNO but silent, for callers that give their own feedback.
	 */
	public static boolean checkMobileNO2(Context context,String mobiles){
		boolean b = true;
		Pattern p = Pattern.compile("^[0-9]*[1-9][0-9]*$");
		Matcher m = p.matcher(mobiles);
		if(!m.matches() || mobiles.length() < 6 || mobiles.length() > 20){
			b = false;
		}
		return b;
	}

	public static boolean checkHeight(Context context, int height){
		boolean b = true;
		// Bounds are inclusive, as in the other range checks below: 50 and 250 pass, 49 fails.
		if(height < 50 || height > 250){
			showMsg(context,context.getResources().getString(R.string.valid_height));
			b = false;
		}
		return b;
	}

	public static boolean checkWeight(Context context, int weight){
		boolean b = true;
		if(weight < 10 || weight > 250){
			showMsg(context,context.getResources().getString(R.string.valid_weight));
			b = false;
		}
		return b;
	}

	public static boolean checkTargetHeatrate(Context context, int heatRate){
		boolean b = true;
		if(heatRate < 50 || heatRate > 150){
			showMsg(context,context.getResources().getString(R.string.valid_heatrate));
			b = false;
		}
		return b;
	}

	public static boolean checkArmLength(Context context, int armLength){
		boolean b = true;
		if(armLength < 10 || armLength > 150){
			showMsg(context,context.getResources().getString(R.string.valid_armLength));
			b = false;
		}
		return b;
	}

	public static boolean checkStepSize(Context context, int stepSize){
		boolean b = true;
		if(stepSize < 30 || stepSize > 150){
			showMsg(context,context.getResources().getString(R.string.valid_step_length));
			b = false;
		}
		return b;
	}

	public static boolean checkSportTarget(Context context, int steps){
		boolean b = true;
		// 0 is accepted, as is anything up to 99999.
		if(steps < 0 || steps > 99999){
			showMsg(context,context.getResources().getString(R.string.valid_sport_target));
			b = false;
		}
		return b;
	}

	public static boolean checkEmail(Context context, String email) {
		boolean b = true;
		// The address must match emailFormat and be at most 40 chars; check() below caps it at 31
		// instead.
		if (!(emailFormat(email) && email.length() <= 40)) {
			showMsg(context,context.getResources().getString(R.string.valid_email));
			b = false;
		}
		return b;
	}
	public static boolean checkEmail2(Context context, String email) {
		boolean b = true;
		if (!(emailFormat(email) && email.length() <= 40)) {
			b = false;
		}
		return b;
	}

	public static boolean checkPassword(Context context, String pw) {
		boolean b = true;
		if (!passwordFormat(pw)) {
			showMsg(context,context.getResources().getString(R.string.valid_password));
			b = false;
		}
		return b;
	}

	public static boolean checkPassword(Context context, String esdrPwd, String confirmPwd) {
		boolean b = false;
		// A badly formed first password shows only checkPassword's format message. valid_login_pwd
		// appears only when the first password is well formed but differs from the confirmation.
		if (checkPassword(context,esdrPwd)) {
			if (!esdrPwd.equals(confirmPwd)) {
				showMsg(context,context.getResources().getString(R.string.valid_login_pwd));
			} else {
				b = true;
			}
		}
		return b;
	}

	public static boolean checkCode(Context context,String code) {
		boolean b = true;
		// Only the length is tested, so any six characters pass, digits or not.
		if (code.length() != 6) {
			showMsg(context,context.getResources().getString(R.string.valid_check_code));
			b = false;
		}
		return b;
	}

	public static boolean check(Context context, String email, String pwd) {
		boolean b = false;
		// The email is tested first. If it fails, the password is never checked and only
		// valid_email shows. A bad password shows its own message from checkPassword.
		if (emailFormat(email) && email.length() <= 31) {
			if (checkPassword(context,pwd))
				b = true;
		} else {
			showMsg(context,context.getResources().getString(R.string.valid_email));
		}
		return b;
	}

	/**
	 * Email验证
	 * 
	 * @param str
	 * @return 验证通过返回true
	 */
	private static boolean emailFormat(String str) {
		Pattern pattern = Pattern
				.compile("^[A-Za-z\\d_-]+(\\.[A-Za-z\\d_-]+)*@([\\dA-Za-z](-[\\dA-Za-z])?)+(\\.{1,2}[A-Za-z]+)+$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	private static boolean passwordFormat(String str) {
		// Six to fifteen ASCII letters or digits and nothing else, so "abc12" fails as too short.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]{6,15}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	public static boolean nameFormat(String str) {
		// [\s\S]* matches every string, the empty one included, so any non-null input returns
		// true.
		Pattern pattern = Pattern.compile("[\\s\\S]*");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	public static boolean textFormat(String str) {
		// The {2,10} quantifier repeats checkFriendName's length bound, so a match settles both
		// content and length.
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z]{2,10}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/** 
	 * 计算字符的长度,非ASCII字符(如中文)算2个字符,ASCII字符算1个字符 
	 */  
	public static int getStringLength(String str) {  
	    // Example: "ab中" gives 1 + 1 + 2 = 4.
	    int valueLength = 0;  
	    char chars[] = str.toCharArray();  
	    for (char c : chars) {  
	        //非ASCII字符长度加2,否则加1  
	        valueLength += getSpecialCharLength(c);  
	    }  
	    return valueLength;  
	} 
	private static int getSpecialCharLength(char s){
		return isLetter(s) ? 1 : 2;
	}
	private static boolean isLetter(char c) {
        // Integer division by 0x80 is zero only for chars 0–127, i.e. ASCII. 'A' (65) gives 0,
        // while '中' gives a non-zero quotient and so counts 2.
        int k = 0x80;
        return c / k == 0 ? true : false;
    }
	public static void showMsg(Context context,String msg) {
		// The first call creates the Toast with this caller's context. Later calls only replace
		// its text instead of building another Toast.
		if(toast == null){
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		// Reapplied on every call, so the message is always centred on screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static boolean checkBirthday(Context context,String value) {
		boolean b = false;
		Date birth = null;
		// Formats are tried in this order. A ParseException, or a parse that does not round-trip,
		// moves on to the next format.
		String[] dateFormatArray = {"yyyy-MM-dd","yyyyMMdd","MM-dd-yyyy","yyyy年MM月dd日"};
		// Example "19900315": yyyy-MM-dd throws ParseException at the missing hyphen. yyyyMMdd
		// then parses it to 1990-03-15, formats it back to the same text and wins.
		for (String dateFormat : dateFormatArray) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				birth = sdf.parse(value);
				sdf = new SimpleDateFormat(dateFormat);
				String date = sdf.format(birth);  
		        // The round trip also rejects unpadded input. "1990-3-5" parses under yyyy-MM-dd
		        // but formats back as "1990-03-05", and no later format reproduces it either, so
		        // valid_datetime shows.
		        if(date.equals(value)){  
					b = true;
					break;
				}else{
					// A lenient parse of another format's date, e.g. "03-15-1990" as yyyy-MM-dd,
					// does not round-trip, so the later formats are still tried.
					continue;
				}  
			} catch (ParseException e) {
				continue;
			}
		}
		// A true b here means birth holds the date from the format that round-tripped.
		if(b){
			Date sysDate = new Date();
			long sdt = sysDate.getTime();
			long bir = birth.getTime();
			// The parsed date is midnight of that day, which is not after now, so today's date
			// passes. Any future date shows valid_birthday instead.
			if(bir <= sdt){b = true;
			}else{
				showMsg(context,context.getResources().getString(R.string.valid_birthday));
				b = false;
			}
		}else{
			// Reached when no format both parsed and round-tripped the input.
			showMsg(context,context.getResources().getString(R.string.valid_datetime));
		}
		return b;
	}
}
