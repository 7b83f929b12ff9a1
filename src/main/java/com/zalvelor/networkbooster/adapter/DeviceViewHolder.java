/*
 * Holds the views of one device row and fills them from the cursor's current row. It keeps one
 * DeviceInfo object that is refilled on each bind, so both click handlers see the device now
 * shown. Row colors, status text and icon depend on whether the device has been scanned and is
 * online, and the category label and icon come from DeviceListAdapter.getCategoryAttribute. The
 * add button flips the device's known flag in DeviceRepository and then notifies the devices
 * content URI and the adapter's listener. A tap on the row opens the adapter's shared info dialog.
 */
package com.zalvelor.networkbooster.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.database.DeviceInfo;
import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.DevicesProvider;
import com.zalvelor.networkbooster.devicedialogs.DeviceInfoDialog;
import com.zalvelor.networkbooster.utils.NetworkConfig;

final class DeviceViewHolder {
	DeviceInfo device;
	final DeviceListAdapter adapter;
	
	View itemView;
	ImageView iconView;
	TextView nameView;
	TextView ipView;
	TextView vendorView;
	TextView categoryView;
	TextView statusView;
	TextView addButton;
	
	View newFlagView; 
	
	public DeviceViewHolder(DeviceListAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
		
        iconView = (ImageView) itemView.findViewById(R.id.deviceimg);
        nameView = (TextView) itemView.findViewById(R.id.name);
        vendorView = (TextView) itemView.findViewById(R.id.vendor);
        ipView = (TextView) itemView.findViewById(R.id.ip);
        addButton = (TextView) itemView.findViewById(R.id.add);

        categoryView = (TextView) itemView.findViewById(R.id.deviceCategory);
        newFlagView = itemView.findViewById(R.id.v_new_flag);
        statusView = (TextView) itemView.findViewById(R.id.tv_online_status);
        
        addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (device != null) {
                    // own device (category 1) and gateway (type 2) cannot be marked
                    if (device.category != 1 && device.deviceType != 2) {
					// The steps below run only if the repository reports that the update
					// succeeded.
					if (DeviceRepository.getInstance(adapter.context).setDeviceKnow(device.mac, !device.isKnown)) {
					    if (device.isNew) {
                            // The new mark is cleared only for the SSID reported by the adapter's
                            // result view.
                            DeviceRepository.getInstance(adapter.context).clearWifiDeviceNew(device.mac, adapter.wifiState.getSSID());
                        }
						adapter.context.getContentResolver().notifyChange(DevicesProvider.CONTENT_URI, null);

                        if (adapter.listener != null) {
                            // device still holds the value from before the toggle, because it is
                            // only refreshed on the next bind, so the negation is the state just
                            // written.
                            adapter.listener.onKnownStatusChange(device.mac, !device.isKnown ? true : false);

						}

                        if (device.isKnown) {

						}

                    }
				    }
                }
			}
		});
		
		this.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (device != null) {
					// One dialog is shared by all rows through the adapter. If it is already
					// showing, a second tap does nothing instead of replacing its data.
					if (adapter.infoDialog == null) {
						adapter.infoDialog = new DeviceInfoDialog(adapter.context);
					}
					if (!adapter.infoDialog.isShowing()) {
						adapter.infoDialog.setData(device, adapter.wifiState.getSSID());
						adapter.infoDialog.show();
					}
				}
			}
		});
	}
	
	public void fill(Cursor cursor) {
		boolean isScaned = false;
 
		// Reusing the existing object keeps the reference the click listeners read, so only the
		// first bind of this holder allocates.
		if(device != null) {
			device.fill(cursor);
			isScaned = device.isScaned == 1 ? true : false; 
		} else {
			device = new DeviceInfo(cursor);
			isScaned = device.isScaned == 1 ? true : false;
		}
		
        // Stays 0 for an online scanned device, so the icon keeps its category color. Otherwise it
        // holds the offline or scanning color, which replaces the category color.
        int draw = 0;
        if (isScaned) {
        	if (device.status == 1) {
        		nameView.setTextColor(adapter.textColor);
        		ipView.setTextColor(adapter.textColor);
                categoryView.setTextColor(adapter.titleColor);
                vendorView.setTextColor(adapter.titleColor);

                statusView.setText("[ online ]");
                statusView.setTextColor(adapter.onlineColor);
            } else {
            	nameView.setTextColor(adapter.offlineColor);
            	ipView.setTextColor(adapter.offlineColor);
            	categoryView.setTextColor(adapter.offlineColor);
            	vendorView.setTextColor(adapter.offlineColor);

                statusView.setText("[ offline ]");
                statusView.setTextColor(adapter.offlineColor);

                draw = R.color.device_offline;
            }
        } else {
        	nameView.setTextColor(adapter.scanningColor);
        	ipView.setTextColor(adapter.scanningColor);
        	categoryView.setTextColor(adapter.scanningColor);
        	vendorView.setTextColor(adapter.scanningColor);

            statusView.setText("");
            
             draw = R.color.device_scaning;
        }
 
        Object[] caObjects = DeviceListAdapter.getCategoryAttribute(device.category);
        // An unknown category yields null, and then the label and icon are left untouched.
        if (caObjects != null) {
            // Device type 2 counts as a gateway whatever its category. It overrides the label when
            // no remark is set, and it always overrides the icon.
            final boolean isGateway = device.deviceType == 2;
            
        	if (TextUtils.isEmpty(device.remark)) {
        		if (isGateway) {
        			categoryView.setText(R.string.device_gateway);
				} else {
					categoryView.setText(adapter.context.getString((Integer)caObjects[0]));
				}
			} else {
				categoryView.setText(device.remark);
			}

            if (isGateway) {
            	DeviceListAdapter.setDeviceImag(adapter.context, iconView, R.string.icon_squatters_gateway, draw > 0 ? draw : R.color.devides_icon_gateway_color);
			} else {
		        if (device.category == 4) {
		             // Example: scanned with status 1 gives windows, scanned with another status
		             // gives windows_offline, and not yet scanned gives windows_scanning.
		             int rId = isScaned ? (device.status == 1 ? R.drawable.windows : R.drawable.windows_offline) 
		            		 : R.drawable.windows_scanning;
		             iconView.setImageDrawable(adapter.context.getResources().getDrawable(rId));
		        } else {	        
		            DeviceListAdapter.setDeviceImag(adapter.context, iconView, (Integer)caObjects[1], draw > 0 ? draw : (Integer)caObjects[2]);
		        }
			}
		} 
        
       
        
        String vendorString = device.vendor;
        if (vendorString != null) {
			// Each manufacturer keyword found is removed from the name, and what is left is
			// trimmed and wrapped in parentheses below. A null vendor shows an empty label.
			for (String keyword : NetworkConfig.manufacturerKeywords) {
				if (vendorString.contains(keyword)) {
					vendorString = vendorString.replace(keyword, "");
				}
			}
		}
        
        
        if (vendorString != null) {
        	vendorView.setText("(" + vendorString.trim() + ")");
		} else {
			vendorView.setText("");
		}
        
       
        ipView.setText(device.ip);
 
        if (device.category == 1) {
        	nameView.setText("");
        } else {
        	nameView.setText(device.netBiosName);
        }
	
        // Disabled views do not deliver clicks, so while a device is still being scanned neither
        // the row nor the add button reacts to taps.
        itemView.setEnabled(isScaned);
        addButton.setEnabled(isScaned);
        
        // The known label wins over the new label. An unknown device reads as new or strange, both
        // on the stranger background, while the separate flag view marks any new device even when
        // it is known.
        if (device.isKnown) {
            addButton.setText(R.string.device_know);
            addButton.setBackgroundResource(R.drawable.selector_device_known);
        } else {
        	 if (device.isNew) {
                 addButton.setText(R.string.device_new);
			} else {
	            addButton.setText(R.string.device_strange);
			}
         
            addButton.setBackgroundResource(R.drawable.selector_device_stranger);
        }
        
        if(device.isNew) {
        	newFlagView.setVisibility(View.VISIBLE);
        } else {
        	newFlagView.setVisibility(View.GONE);
        }
	}
}
