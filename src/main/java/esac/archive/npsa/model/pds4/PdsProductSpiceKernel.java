/*
 * Maps the PDS4 Product_SPICE_Kernel label: the Identification_Area and one
 * File_Area_SPICE_Kernel. This class gives the file area a getter but no setter.
 */
package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 Product_SPICE_Kernel: a SPICE kernel with its file area.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Product_SPICE_Kernel", propOrder = {"identificationArea", "fileAreaSPICEKernel"})
public class PdsProductSpiceKernel extends PdsProduct {

	@XmlElement(name = "File_Area_SPICE_Kernel")
	private PdsFileArea fileAreaSPICEKernel;

	// Returns null when no File_Area_SPICE_Kernel element has been filled in.
	public PdsFileArea getFileAreaSPICEKernel() {
		return fileAreaSPICEKernel;
	}

}
