/* Stand-in for the Norbevia BI server SDK (bibus): only the members that the skin tool calls. */
package com.norbevia.developer.schemas.bibus._3;

/** A portal skin of the Content Manager. */
public class PortalSkin extends BaseClass {

    private StringProp resourceLocation;

    private BooleanProp shown;

    private StringProp previewImageLocation;

    private BaseClassArrayProp base;

    private BooleanProp published;

    private XmlEncodedXMLProp specification;

    public StringProp getResourceLocation() {
        return resourceLocation;
    }

    public void setResourceLocation(StringProp resourceLocation) {
        this.resourceLocation = resourceLocation;
    }

    public void setShown(BooleanProp shown) {
        this.shown = shown;
    }

    public void setPreviewImageLocation(StringProp previewImageLocation) {
        this.previewImageLocation = previewImageLocation;
    }

    public BaseClassArrayProp getBase() {
        return base;
    }

    public void setBase(BaseClassArrayProp base) {
        this.base = base;
    }

    public BooleanProp getPublished() {
        return published;
    }

    public void setPublished(BooleanProp published) {
        this.published = published;
    }

    public XmlEncodedXMLProp getSpecification() {
        return specification;
    }

    public void setSpecification(XmlEncodedXMLProp specification) {
        this.specification = specification;
    }
}
