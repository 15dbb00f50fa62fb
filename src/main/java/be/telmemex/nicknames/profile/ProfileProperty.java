package be.telmemex.nicknames.profile;

import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsField;
import be.telmemex.nicknames.nms.NmsMethod;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Object that represents a GameProfile property.
 */
public class ProfileProperty {
    private String name;
    private String value;
    private String signature;

    /**
     * Creates a new ProfileProperty object.
     *
     * @param name      name of the property.
     * @param value     value of the property.
     * @param signature signature of the property data.
     */
    public ProfileProperty(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    /**
     * Gets name of the property.
     *
     * @return name of the property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name of the property.
     *
     * @param name name of the property.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets value of the property.
     *
     * @return value of the property.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets value of the property.
     *
     * @param value new value of the property.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets signature of the property.
     *
     * @return signature of the property.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Sets signature of the property.
     *
     * @param signature new signature of the property.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Gets the property as a mojang object.
     *
     * @return mojang object of the property.
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public Object toHandle() throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {

        // A null signature selects the two-argument constructor, which gives an unsigned property
        // handle.
        if (signature == null) {
            return NmsClass.PROPERTY.instantiate(name, value);
        }
        return NmsClass.PROPERTY.instantiate(name, value, signature);
    }

    /**
     * Creates a copy of a mojang property.
     *
     * @param property mojang property that will be copied.
     * @return copy of a mojang object.
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws InvocationTargetException
     */
    public static Object copyHandle(Object property) throws IllegalAccessException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        // Round-trips through this class, so the result is a new handle built from the same name,
        // value and signature.
        return fromHandle(property).toHandle();
    }

    /**
     * Gets the property from a mojang object.
     *
     * @param property mojang property that will be converted.
     * @return the property from the mojang object.
     * @throws IllegalAccessException
     */
    public static ProfileProperty fromHandle(Object property) throws IllegalAccessException {
        // Each field stays null when the matching field on the handle is null. Otherwise its
        // toString() text is copied into a new String.
        String name = null, value = null, signature = null;

        Object nameHandle = NmsField.NAME.getValue(property);
        if (nameHandle != null) name = new String(nameHandle.toString());
        Object valueHandle = NmsField.VALUE.getValue(property);
        if (valueHandle != null) value = new String(valueHandle.toString());
        Object signatureHandle = NmsField.SIGNATURE.getValue(property);
        if (signatureHandle != null) signature = new String(signatureHandle.toString());

        return new ProfileProperty(name, value, signature);
    }

    /**
     * See if the signature is valid or not.
     *
     * @param key public key.
     * @return valid or not.
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public boolean verifySignature(PublicKey key) throws InvocationTargetException, IllegalAccessException {
        try {
            // Verification is SHA1withRSA over the value's bytes in the platform default charset.
            // The signature is base64-decoded with the same helper used for texture values.
            Signature sign = Signature.getInstance("SHA1withRSA");
            sign.initVerify(key);
            sign.update(value.getBytes());
            return sign.verify((byte[]) NmsMethod.DECODE_BASE_64.invokeStatic(NmsClass.BASE64.getTargetClass(), new Object[]{signature}));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        // Algorithm, key and signature errors are printed and reported as false rather than
        // thrown. Reflection errors from the decode call still propagate.
        return false;
    }

    @Override
    public String toString() {
        return "Property{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
