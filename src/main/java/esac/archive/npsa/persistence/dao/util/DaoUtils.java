package esac.archive.npsa.persistence.dao.util;

import esac.archive.npsa.persistence.IPsaDaoService;

public class DaoUtils {

	private static IPsaDaoService daoService;

	private DaoUtils() {
	}

	public static synchronized IPsaDaoService getDaoService() {
		return daoService;
	}

	public static synchronized void setDaoService(IPsaDaoService service) {
		daoService = service;
	}

	/**
	 * Compares two "major.minor" versions.
	 *
	 * @return <0, 0 or >0 as version1 is lower than, equal to or greater than version2.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < 2; i++) {
			int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (part1 != part2) {
				return Integer.compare(part1, part2);
			}
		}
		return 0;
	}

}
