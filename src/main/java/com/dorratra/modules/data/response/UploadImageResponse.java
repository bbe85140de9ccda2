/*
 * Typed response whose result is a list of uploaded image entries, with helpers to test for images
 * and read their url strings.
 */
package com.dorratra.modules.data.response;

import com.dorratra.modules.base.network.McResponseBase;

import java.util.ArrayList;
import java.util.List;

public class UploadImageResponse extends McResponseBase<List<UploadImageResponse.Data>> {
    public boolean hasImages(){
        return result != null && result.size() > 0;
    }

    /**
     * Precondition: hasImages() is true. A null result throws NullPointerException and an empty
     * one throws IndexOutOfBoundsException.
     */
    public String getFirstImageUri(){
        return result.get( 0 ).image_url;
    }

    /**
     * Never returns null. A null result gives an empty list, and null image_url values are kept in
     * their positions.
     */
    public List<String> getImageUris(){
        ArrayList<String> arr = new ArrayList<String>();
        if ( result != null ) {
            for ( UploadImageResponse.Data itemData : result ) {
                arr.add( itemData.image_url );
            }
        }
        return arr;
    }

    public static class Data {
        public String image_url;
    }
}
