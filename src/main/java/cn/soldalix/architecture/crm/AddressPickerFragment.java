/*
 * Collects an address by hand and returns it to the opener. A tick in the title bar ends up in
 * onTitleRightClick. That method requires a place name and copies the province, city, district,
 * street and number fields into a Baidu ReverseGeoCodeResult.AddressComponent. It builds a LatLng
 * from the latitude and longitude fields. All three values go back as Intent extras:
 * "address_parcel", "location" and "place".
 */
package cn.soldalix.architecture.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 填写地址：返回 "address_parcel"（省市区街道）、"location"（坐标）和 "place"（地点名称）。
 */
public class AddressPickerFragment extends TitleBarFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.address_picker;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
    }

    @Override
    protected void afterActivityCreated() {
        // The "title" argument is optional; when it is absent the default address title is used.
        // The arguments bundle itself must be set.
        String title = getArguments().getString("title");
        UIAction.setTitle(this, title != null ? title : getString(R.string.address_title));
    }

    /**
     * Each field is read as an EditText and trimmed, so text made only of spaces counts as empty.
     */
    private String text(int id) {
        return ((EditText) findView(id)).getText().toString().trim();
    }

    /**
     * Empty or non-numeric coordinates become 0 instead of failing. For example, "abc" in both
     * fields returns LatLng(0, 0).
     */
    private double number(int id) {
        try {
            return Double.parseDouble(text(id));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        String place = text(R.id.address_place);
        // The place name is the only required field. The other address parts may come back as
        // empty strings.
        if (StringUtils.isEmpty(place)) {
            showToast(getString(R.string.hint_input_what, getString(R.string.address_place)));
            return;
        }
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        address.province = text(R.id.address_province);
        address.city = text(R.id.address_city);
        address.district = text(R.id.address_district);
        address.street = text(R.id.address_street);
        address.streetNumber = text(R.id.address_street_number);
        // LatLng takes latitude first, then longitude, matching the two fields read here.
        finishWithResult(new Intent().putExtra("address_parcel", address)
                .putExtra("location", new LatLng(number(R.id.address_latitude), number(R.id.address_longitude)))
                .putExtra("place", place));
    }
}
