package esac.archive.npsa.bundlegen.validation;

import javax.xml.bind.ValidationException;

/**
 * Exception class with special attributes to specify the cause of the failed validation and allow to save the errors log
 * from the used delivery validator
 * 
 */
public class Pds4ValidationException extends ValidationException{

	/** For serialization */
	private static final long serialVersionUID = 5377324044942403002L;
	/** Delivery validator that handled the validation errors detected. */
	private Pds4DeliveryValidator deliveryValidator;
	
	/**
	 * @param deliveryValidator The delivery validator that handled the validation errors detected.
	 */
	public Pds4ValidationException(Pds4DeliveryValidator deliveryValidator) {
		super(deliveryValidator.validationLogToString());
		this.setDeliveryValidator(deliveryValidator);
	}

	public Pds4DeliveryValidator getDeliveryValidator() {
		return deliveryValidator;
	}

	public void setDeliveryValidator(Pds4DeliveryValidator deliveryValidator) {
		this.deliveryValidator = deliveryValidator;
	}

}
