/*
 * Holds one image's id, description, full URL and thumbnail URL as strings.
 */
package com.dorratra.modules.data.model;

import com.beldarel.smi.data.SMIModelBase;

public class ImageBagInfo extends SMIModelBase {
    public String img_id;
    public String img_desc;
    public String img_url;
    public String thumb_url;
}
