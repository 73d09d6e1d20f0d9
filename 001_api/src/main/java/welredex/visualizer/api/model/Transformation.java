/*
 * Mutable set of placement values for drawing one item: translation on three axes, two rotation
 * values, a scale factor and an alpha value. The defaults are neutral, with no offset, no rotation
 * and scale and alpha both 1, so a new instance leaves an item unchanged. The setters store values
 * as given, without range checks.
 */
package welredex.visualizer.api.model;

public class Transformation
{
    float xTranslation = 0.0f;
    float yTranslation = 0.0f;
    float zTranslation = 0.0f;
    float rotation = 0.0f;
    float xRotation = 0.0f;
    /**
     * Starts at 1 rather than 0, so an untouched transformation keeps the original size.
     */
    float scaleFactor = 1.0f;
    /**
     * Starts at 1 so a new item is fully opaque; values outside any expected range are stored
     * unchecked.
     */
    float alphaValue = 1.0f;
    
    
    public float getXTranslation()
    {
        return xTranslation;
    }
    
    public void setXTranslation(float pXTranslation)
    {
        this.xTranslation = pXTranslation;
    }
    
    public float getYTranslation()
    {
        return yTranslation;
    }
    
    public void setYTranslation(float pYTranslation)
    {
        this.yTranslation = pYTranslation;
    }
    
    public float getZTranslation()
    {
        return this.zTranslation;
    }
    
    public void setZTranslation(float translation)
    {
        this.zTranslation = translation;
    }
    
    public float getRotation()
    {
        return rotation;
    }
    
    public void setRotation(float pRotation)
    {
        this.rotation = pRotation;
    }
    
    public float getXRotation()
    {
        return xRotation;
    }
    
    public void setXRotation(float pXRotation)
    {
        this.xRotation = pXRotation;
    }
    
    public float getScaleFactor()
    {
        return scaleFactor;
    }
    
    public void setScaleFactor(float pScaleFactor)
    {
        this.scaleFactor = pScaleFactor;
    }
    
    public float getAlphaValue()
    {
        return alphaValue;
    }
    
    public void setAlphaValue(float pAlphaValue)
    {
        this.alphaValue = pAlphaValue;
    }
    
}
