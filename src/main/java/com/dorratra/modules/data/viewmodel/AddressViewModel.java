/*
 * Wraps an Address for binding, reading and writing its fields directly on the wrapped data. The
 * region setters take province, city and district from one ordered list. The display helpers build
 * strings from region names and the detail address; several of them strip "null" text left by
 * absent parts. Default status is stored as the int 1 and shown with a coloured prefix.
 */
package com.dorratra.modules.data.viewmodel;

import com.dradator.common.AppBase;
import com.dorratra.modules.base.TextViewUtils;
import com.dorratra.modules.data.model.Address;
import com.dorratra.modules.data.model.RegionData;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityAttribute;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityGone;
import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import java.util.ArrayList;

public class AddressViewModel extends ViewModelBase<Address> {
    public String getName() {
        return data.consignee;
    }

    /**
     * Concatenates the localized receiver prefix with consignee. A null consignee shows as the
     * literal text "null".
     */
    public String getNameWithPrefix(){
        return AppBase.getString( R.string.text_address_receivername_prefix ) + data.consignee;
    }

    public String getPhone() {
        return data.mobile;
    }

    /**
     * Joins province, city and district with spaces, then strips every "null" substring so absent
     * parts vanish, and the outer spaces, so no region gives "". The inner spaces stay, so a
     * missing city gives "A  C". Any name that literally contains "null" loses those letters too.
     */
    public String getAddress() {
        String ret = data.province_name + " " + data.city_name + " " + data.district_name;
        ret = ret.replace( "null", "" ).trim();
        return ret;
    }

    public String getAddressDetail(){
        return data.address;
    }

    /**
     * Only the value 1 counts as default; 0 and any other value read as not default.
     */
    public boolean isDefault(){
        return data.default_address == 1;
    }

    public void setDefault(boolean b){
        data.default_address = (b ? 1:0);
    }

    public void setName(String s){
        data.consignee = s;
    }

    public void setPhone(String s){
        data.mobile = s;
    }

    public void setAddressDetail(String s){
        data.address = s;
    }

    /**
     * Needs at least three entries, ordered province, city, district. Fewer than three throws
     * IndexOutOfBoundsException after the earlier fields are already written.
     */
    public void fillRegions( ArrayList<RegionData> regionData ){
        data.province = regionData.get( 0 ).region_id;
        data.province_name = regionData.get( 0 ).region_name;
        data.city = regionData.get( 1 ).region_id;
        data.city_name = regionData.get( 1 ).region_name;
        data.district = regionData.get( 2 ).region_id;
        data.district_name = regionData.get( 2 ).region_name;
    }

    /**
     * Unlike getAddress, adds no space between district and detail address and does not trim. So a
     * missing province gives a leading space, and "A B C" plus "Street" gives "A B CStreet".
     */
    public CharSequence getPlaceTipStr(){
        String ret = data.province_name + " " + data.city_name + " " + data.district_name + data.address;
        ret = ret.replace( "null", "" );
        return ret;
    }

    /**
     * Default addresses use the default prefix, and the string is passed with the red colour and
     * range {0, 4} to TextViewUtils.genericColorfulText. Other addresses return a plain prefixed
     * string.
     */
    public CharSequence getMergedPlaceTipStr(){
        CharSequence sequence;
        if ( ! isDefault() ){
            sequence = AppBase.getString( R.string.text_address_prefix ) + data.address;
        } else {
            String str = AppBase.getString( R.string.text_address_prefix_default ) + data.address;

            sequence = TextViewUtils.genericColorfulText(str, AppBase.getColor( R.color.rtc_ms_sc_red ), new int[]{0, 4});
        }
        return sequence;
    }

    public String getAddressId() {
        return data.address_id;
    }

    /**
     * Returns ValueElementVisibilityGone.empty() for binding a view's visibility.
     */
    public ValueElementVisibilityAttribute getViewGone() {
        return ValueElementVisibilityGone.empty();
    }
}
