/*
 * Translates flag image file names such as "AFG.png" into drawable resource ids through one shared
 * instance. The instance is created when the class loads, while the lookup table is built lazily
 * on the first getResourceId call and reused for every later call. Callers get the id of a bundled
 * drawable for a known name and -1 for anything else, so they must check for -1 before using the
 * result as a resource id.
 */
package ch.belsara.utils;

import ch.belsara.olymbuzz.R;

import java.util.HashMap;
import java.util.Map;

public class ResourceNameToResourceIdMapper
{
	/**
	 * Created eagerly with the class, so getResourceMapper never returns null and never builds a
	 * second instance.
	 */
	private static volatile ResourceNameToResourceIdMapper _resourceNameToResourceIdMapper = new ResourceNameToResourceIdMapper();
	/**
	 * Stays null until the first lookup, which fills it once; nothing clears or replaces it
	 * afterwards.
	 */
	private Map<String, Integer> _map = null;
		
	/**
	 * The private constructor leaves the static field as the only way to get an instance.
	 */
	private ResourceNameToResourceIdMapper() {}
	
	public static ResourceNameToResourceIdMapper getResourceMapper()
	{
		return _resourceNameToResourceIdMapper;
	}
	
	/**
	 * Builds the table on first use, then looks the name up. Keys match exactly as in any HashMap,
	 * so case matters: "AFG.png" yields R.drawable.afg, while "afg.png", "AFG" or null find
	 * nothing and return -1.
	 */
	public int getResourceId(String resourceName)
	{
		if(_map == null)
		{
			// The map must exist before initializeMap runs, because that method writes straight
			// into the field and would throw on null.
			_map = new HashMap<String, Integer>();
			initializeMap();
		}
		
		// containsKey guards the get, so the Integer is unboxed only when present, and a miss
		// returns -1 instead of throwing on a null unbox.
		if(_map.containsKey(resourceName))
			return _map.get(resourceName);
		else
			return -1;
	}

	
	private void addToMap(String key, int value)
	{
		_map.put(key, value);
	}
	
	/**
	 * Fills the table with one entry per flag. Each key is an upper-case three-letter code plus
	 * ".png", and each value is the drawable named by the same code in lower case. Entries go in
	 * with plain put calls, so a repeated key would keep only its last value.
	 */
	private void initializeMap()
	{

    	// The order of these calls does not affect lookups, since a HashMap ignores insertion
    	// order; the few entries that sit outside alphabetical order behave like the rest.
    	_map.put("AFG.png", R.drawable.afg);
    	_map.put("ALB.png", R.drawable.alb);
    	_map.put("ALG.png", R.drawable.alg);
    	_map.put("AND.png", R.drawable.and);
    	_map.put("ANG.png", R.drawable.ang);
    	_map.put("ANT.png", R.drawable.ant);
    	_map.put("ARG.png", R.drawable.arg);
    	_map.put("ARM.png", R.drawable.arm);
    	_map.put("ARU.png", R.drawable.aru);
    	_map.put("ASA.png", R.drawable.asa);
    	_map.put("AUS.png", R.drawable.aus);
    	_map.put("AUT.png", R.drawable.aut);
    	_map.put("AZE.png", R.drawable.aze);
    	_map.put("BAH.png", R.drawable.bah);
    	_map.put("BAN.png", R.drawable.ban);
    	_map.put("BAR.png", R.drawable.bar);
    	_map.put("BDI.png", R.drawable.bdi);
    	_map.put("BEL.png", R.drawable.bel);
    	_map.put("BEN.png", R.drawable.ben);
    	_map.put("BER.png", R.drawable.ber);
    	_map.put("BHU.png", R.drawable.bhu);
    	_map.put("BIH.png", R.drawable.bih);
    	_map.put("BIZ.png", R.drawable.biz);
    	_map.put("BLR.png", R.drawable.blr);
    	_map.put("BOL.png", R.drawable.bol);
    	_map.put("BOT.png", R.drawable.bot);
    	// Every entry refers to a generated R.drawable field, so removing or renaming the matching
    	// drawable makes this class fail to compile rather than fail at lookup.
    	_map.put("PLE.png", R.drawable.ple);
    	_map.put("TLS.png", R.drawable.tls);
    	_map.put("BRA.png", R.drawable.bra);
    	_map.put("BRN.png", R.drawable.brn);
    	_map.put("BRU.png", R.drawable.bru);
    	_map.put("BUL.png", R.drawable.bul);
    	_map.put("BUR.png", R.drawable.bur);
    	_map.put("CAF.png", R.drawable.caf);
    	_map.put("CAM.png", R.drawable.cam);
    	_map.put("CAN.png", R.drawable.can);
    	_map.put("CAY.png", R.drawable.cay);
    	_map.put("CDO.png", R.drawable.cdo);
    	_map.put("MYA.png", R.drawable.mya);
    	_map.put("CGO.png", R.drawable.cgo);
    	_map.put("CHA.png", R.drawable.cha);
    	_map.put("CHI.png", R.drawable.chi);
    	_map.put("CHN.png", R.drawable.chn);
    	_map.put("CIV.png", R.drawable.civ);
    	_map.put("CMR.png", R.drawable.cmr);
    	_map.put("COK.png", R.drawable.cok);
    	_map.put("COL.png", R.drawable.col);
    	_map.put("COM.png", R.drawable.com);
    	_map.put("CPV.png", R.drawable.cpv);
    	_map.put("CRC.png", R.drawable.crc);
    	_map.put("CRO.png", R.drawable.cro);
    	_map.put("CUB.png", R.drawable.cub);
    	_map.put("CYP.png", R.drawable.cyp);
    	_map.put("CZE.png", R.drawable.cze);
    	_map.put("DEN.png", R.drawable.den);
    	_map.put("DJI.png", R.drawable.dji);
    	_map.put("DMA.png", R.drawable.dma);
    	_map.put("DOM.png", R.drawable.dom);
    	_map.put("ECU.png", R.drawable.ecu);
    	_map.put("EGY.png", R.drawable.egy);
    	_map.put("ERI.png", R.drawable.eri);
    	_map.put("ESA.png", R.drawable.esa);
    	_map.put("ESP.png", R.drawable.esp);
    	_map.put("EST.png", R.drawable.est);
    	_map.put("ETH.png", R.drawable.eth);
    	_map.put("FIJ.png", R.drawable.fij);
    	_map.put("FIN.png", R.drawable.fin);
    	_map.put("FRA.png", R.drawable.fra);
    	_map.put("FSM.png", R.drawable.fsm);
    	_map.put("GAB.png", R.drawable.gab);
    	_map.put("GAM.png", R.drawable.gam);
    	_map.put("GBR.png", R.drawable.gbr);
    	_map.put("GBS.png", R.drawable.gbs);
    	_map.put("GEO.png", R.drawable.geo);
    	_map.put("GEQ.png", R.drawable.geq);
    	_map.put("GER.png", R.drawable.ger);
    	_map.put("GHA.png", R.drawable.gha);
    	_map.put("GRE.png", R.drawable.gre);
    	_map.put("GRN.png", R.drawable.grn);
    	_map.put("GUA.png", R.drawable.gua);
    	_map.put("GUI.png", R.drawable.gui);
    	_map.put("GUM.png", R.drawable.gum);
    	_map.put("GUY.png", R.drawable.guy);
    	_map.put("HAI.png", R.drawable.hai);
    	_map.put("HKG.png", R.drawable.hkg);
    	_map.put("HON.png", R.drawable.hon);
    	_map.put("HUN.png", R.drawable.hun);
    	_map.put("INA.png", R.drawable.ina);
    	_map.put("IND.png", R.drawable.ind);
    	_map.put("IRI.png", R.drawable.iri);
    	_map.put("IRL.png", R.drawable.irl);
    	_map.put("IRQ.png", R.drawable.irq);
    	_map.put("ISL.png", R.drawable.isl);
    	_map.put("ISR.png", R.drawable.isr);
    	_map.put("ISV.png", R.drawable.isv);
    	_map.put("ITA.png", R.drawable.ita);
    	_map.put("IVB.png", R.drawable.ivb);
    	_map.put("JAM.png", R.drawable.jam);
    	_map.put("JOR.png", R.drawable.jor);
    	_map.put("JPN.png", R.drawable.jpn);
    	_map.put("KAZ.png", R.drawable.kaz);
    	_map.put("KEN.png", R.drawable.ken);
    	_map.put("KGZ.png", R.drawable.kgz);
    	_map.put("KIR.png", R.drawable.kir);
    	_map.put("KOR.png", R.drawable.kor);
    	_map.put("KSA.png", R.drawable.ksa);
    	_map.put("KUW.png", R.drawable.kuw);
    	_map.put("LAO.png", R.drawable.lao);
    	_map.put("LAT.png", R.drawable.lat);
    	_map.put("LBA.png", R.drawable.lba);
    	_map.put("LBR.png", R.drawable.lbr);
    	_map.put("LCA.png", R.drawable.lca);
    	_map.put("LES.png", R.drawable.les);
    	_map.put("LIB.png", R.drawable.lib);
    	_map.put("LIE.png", R.drawable.lie);
    	_map.put("LTU.png", R.drawable.ltu);
    	_map.put("LUX.png", R.drawable.lux);
    	_map.put("MAD.png", R.drawable.mad);
    	_map.put("MAR.png", R.drawable.mar);
    	_map.put("MAS.png", R.drawable.mas);
    	_map.put("MAW.png", R.drawable.maw);
    	_map.put("MDA.png", R.drawable.mda);
		// To support another flag, add one more put in the same form. The table is built only once
		// per process, so a new entry takes effect on the next start.
		_map.put("MDV.png", R.drawable.mdv);
    	_map.put("MEX.png", R.drawable.mex);
    	_map.put("MGL.png", R.drawable.mgl);
    	_map.put("MHL.png", R.drawable.mhl);
    	_map.put("MKD.png", R.drawable.mkd);
    	_map.put("MLI.png", R.drawable.mli);
    	_map.put("MLT.png", R.drawable.mlt);
    	_map.put("MNE.png", R.drawable.mne);
    	_map.put("MON.png", R.drawable.mon);
    	_map.put("MOZ.png", R.drawable.moz);
    	_map.put("MRI.png", R.drawable.mri);
    	_map.put("MTN.png", R.drawable.mtn);
    	_map.put("NAM.png", R.drawable.nam);
    	_map.put("NCA.png", R.drawable.nca);
    	_map.put("NED.png", R.drawable.ned);
    	_map.put("NEP.png", R.drawable.nep);
    	_map.put("NGR.png", R.drawable.ngr);
    	_map.put("NIG.png", R.drawable.nig);
    	_map.put("NOR.png", R.drawable.nor);
    	_map.put("NRU.png", R.drawable.nru);
    	_map.put("NZL.png", R.drawable.nzl);
    	_map.put("OMA.png", R.drawable.oma);
    	_map.put("PAK.png", R.drawable.pak);
    	_map.put("PAN.png", R.drawable.pan);
    	_map.put("PAR.png", R.drawable.par);
    	_map.put("PER.png", R.drawable.per);
    	_map.put("PHI.png", R.drawable.phi);
    	_map.put("PLW.png", R.drawable.plw);
    	_map.put("PNG.png", R.drawable.png);
    	_map.put("POL.png", R.drawable.pol);
    	_map.put("POR.png", R.drawable.por);
    	_map.put("PRK.png", R.drawable.prk);
    	_map.put("PUR.png", R.drawable.pur);
    	_map.put("QAT.png", R.drawable.qat);
    	_map.put("ROU.png", R.drawable.rou);
    	_map.put("RSA.png", R.drawable.rsa);
    	_map.put("RUS.png", R.drawable.rus);
    	_map.put("RWA.png", R.drawable.rwa);
    	_map.put("SAM.png", R.drawable.sam);
    	_map.put("SEN.png", R.drawable.sen);
    	_map.put("SEY.png", R.drawable.sey);
    	_map.put("SIN.png", R.drawable.sin);
    	_map.put("SKN.png", R.drawable.skn);
    	_map.put("SLE.png", R.drawable.sle);
    	_map.put("SLO.png", R.drawable.slo);
    	_map.put("SMR.png", R.drawable.smr);
    	_map.put("SOL.png", R.drawable.sol);
    	_map.put("SOM.png", R.drawable.som);
    	_map.put("SRB.png", R.drawable.srb);
    	_map.put("SRI.png", R.drawable.sri);
    	_map.put("STP.png", R.drawable.stp);
    	_map.put("SUD.png", R.drawable.sud);
    	_map.put("SUI.png", R.drawable.sui);
    	_map.put("SUR.png", R.drawable.sur);
    	_map.put("SVK.png", R.drawable.svk);
    	_map.put("SWE.png", R.drawable.swe);
    	_map.put("SWZ.png", R.drawable.swz);
    	_map.put("SYR.png", R.drawable.syr);
    	_map.put("TAN.png", R.drawable.tan);
    	_map.put("TGA.png", R.drawable.tga);
    	_map.put("THA.png", R.drawable.tha);
    	_map.put("TJK.png", R.drawable.tjk);
    	_map.put("TKM.png", R.drawable.tkm);
    	_map.put("TOG.png", R.drawable.tog);
    	_map.put("TPE.png", R.drawable.tpe);
    	_map.put("TRI.png", R.drawable.tri);
    	_map.put("TUN.png", R.drawable.tun);
    	_map.put("TUR.png", R.drawable.tur);
    	_map.put("TUV.png", R.drawable.tuv);
    	_map.put("UAE.png", R.drawable.uae);
    	_map.put("UGA.png", R.drawable.uga);
    	_map.put("UKR.png", R.drawable.ukr);
    	_map.put("URU.png", R.drawable.uru);
    	_map.put("USA.png", R.drawable.usa);
    	_map.put("UZB.png", R.drawable.uzb);
    	_map.put("VAN.png", R.drawable.van);
    	_map.put("VEN.png", R.drawable.ven);
    	_map.put("VIE.png", R.drawable.vie);
    	_map.put("VIN.png", R.drawable.vin);
    	_map.put("YEM.png", R.drawable.yem);
    	_map.put("ZAM.png", R.drawable.zam);
    	// The table is complete after this line, and any name not listed here makes getResourceId
    	// return -1.
    	_map.put("ZIM.png", R.drawable.zim);
	}
}
