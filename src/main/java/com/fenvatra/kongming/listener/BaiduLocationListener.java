/*
 * Copies each Baidu location fix into the shared SystemUtil.userinfo record: province, city,
 * address string as poi, latitude and longitude.
 */
package com.fenvatra.kongming.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvatra.kongming.info.SystemUtil;

public class BaiduLocationListener implements BDLocationListener{

	@Override
	public void onReceiveLocation(BDLocation location) {
		if(location != null){
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// A fix with either coordinate exactly zero is skipped, so userinfo keeps its previous
			// values.
			if(latitude != 0 && longitude != 0){
				if(SystemUtil.userinfo!=null){
					// Locking on userinfo writes the five fields as one group for code that locks
					// the same object.
					synchronized (SystemUtil.userinfo) {
						SystemUtil.userinfo.province = location.getProvince();
						SystemUtil.userinfo.city = location.getCity();
						SystemUtil.userinfo.poi = location.getAddrStr();
						SystemUtil.userinfo.lat =latitude;
						SystemUtil.userinfo.lon =longitude;
					}
				}
			}
		}
	}
}
