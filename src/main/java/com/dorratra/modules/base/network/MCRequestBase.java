/*
 * Request envelope that carries location, uid, token, version and terminal, plus a typed params
 * payload derived from MCRequestData. Image attachments go either into eight fixed fields,
 * imgAttach1 to imgAttach8, or into the uploadImages list. Both are tagged @HttpParamter, and the
 * fixed fields are also excluded from fastjson serialization and parsing.
 */
package com.dorratra.modules.base.network;

import com.alibaba.fastjson.annotation.JSONField;
import com.beldarel.smi.data.RequestBase;
import com.beldarel.smi.remote.http.HttpParamter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MCRequestBase<T extends MCRequestData> extends RequestBase {
    public double lng;
    public double lat;
    public String uid;
    public String token;
    public String version;
    public String terminal;
    /**
     * Typed payload. Its api, version, className and method fields are themselves kept out of
     * JSON.
     */
    public T params;

    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach1;
    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach2;
    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach3;
    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach4;
    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach5;
    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach6;
    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach7;
    @HttpParamter
    @JSONField(serialize = false, deserialize = false)
    public String imgAttach8;
    @JSONField(serialize = false, deserialize = false)
    public boolean sa_has_attachment;

    /**
     * Copies at most the first eight paths, in order, and sets every slot past the end of the list
     * to null. For example, three files fill imgAttach1 to imgAttach3 and clear imgAttach4 to
     * imgAttach8, so calling it again replaces the earlier attachments. A null list throws on
     * files.size().
     */
    public void setImageAttach(List<String> files) {
        String[] imgAttach = new String[8];
        for (int i = 0; i < files.size() && i < 8; i++) {
            imgAttach[i] = files.get(i);
        }

        this.imgAttach1 = imgAttach[0];
        this.imgAttach2 = imgAttach[1];
        this.imgAttach3 = imgAttach[2];
        this.imgAttach4 = imgAttach[3];
        this.imgAttach5 = imgAttach[4];
        this.imgAttach6 = imgAttach[5];
        this.imgAttach7 = imgAttach[6];
        this.imgAttach8 = imgAttach[7];
    }

    @HttpParamter
    private ArrayList<String> uploadImages;
    /**
     * Replaces any earlier list with a new copy of imgs in iteration order. An empty collection
     * leaves an empty list rather than null.
     */
    public void setUploadImages(Collection<String> imgs) {
        uploadImages = new ArrayList<String>();
        for (String img : imgs) {
            uploadImages.add(img);
        }
    }


}
