package com.jaldenix.NLib.INIPay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.jaldenix.NLib.Native;

import java.util.HashMap;

public class INIPayResultActivity extends Activity { 
	/**
	 * Splits on & and then on the first =, so for a=b=c the key is a and the value is b=c. Empty
	 * parts and parts without = are skipped, a trailing = gives an empty value, and a repeated key
	 * keeps its last value.
	 */
	private HashMap getData(String str){
		HashMap map = new HashMap();
		String part[] = str.split("&");
		for(int i=0;i<part.length;i++) {
			if(part[i]==null) continue;
			int length = part[i].length();
			if(length<=0) continue;
			int first = part[i].indexOf("=");
			if(first<=-1) continue;
			//서버로 부터 넘겨 받은 값을 해시맵에 저장 한다.
			map.put(part[i].substring(0,first).trim(), (length==first+1) ? "" : part[i].substring(first+1).trim());
		}
		return map;
	}
	
    /** Called when the activity is first created. */ 
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(new LinearLayout(this));
        String str = this.getIntent().getDataString();//결과 데이터 값을 받아온다.
        // The data string must begin with the scheme prefix, since exactly its length is cut off
        // without checking.
        str 		= str.substring("INIPayResultActivity://".length());
        HashMap map = getData(str);//받아온 값에서 내가 필요한 값을 추출한다.
        String param1 = (String)map.get("param1");
        String param2 = (String)map.get("param2");
		
        Log.i("INIPayResultActivity", "INIPayResultActivity param1: "+param1);
        Log.i("INIPayResultActivity", "INIPayResultActivity param2: "+param2);
        // The constant is placed first, so a missing param2 counts as an error instead of
        // throwing.
        if("SUCCESS".equals(param2)) {
        	Native.itemChargeComplete();
        } else {
        	Native.itemChargeError(-1);
        }
        finish();
    } 
	
    
    
}
