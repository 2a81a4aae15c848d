/*
 * Reads an ads XML stream with DOM into a map from banner slot id to BannerSlot. A first pass
 * creates one slot for each distinct BannerSlotId text found anywhere in the document. A second
 * pass builds an AdBanner from each Ad element's children and collects its TargetBannerSlots
 * entries. fillBannerSlots then adds a weighted copy of the ad to each matching slot. parse closes
 * the stream it was given, so an instance serves one call.
 */
package com.obnorio.adsservice.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AdsXmlParserDom {

	InputStream xmlFileInputStream;

	public AdsXmlParserDom(InputStream xmlFileInputStream) {
		this.xmlFileInputStream = xmlFileInputStream;
	}

	public HashMap<Integer, BannerSlot> parse() {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not process DTDs or external entities from downloaded XML
		try {
			// If the parser does not support this feature, parsing continues without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
		dbf.setExpandEntityReferences(false);
		HashMap<Integer, BannerSlot> listBannnerSlot = new HashMap<Integer, BannerSlot>();

		try {

			DocumentBuilder db = dbf.newDocumentBuilder();

			Document dom = db.parse(xmlFileInputStream);

			Element docElement = dom.getDocumentElement();

			// Get all BannerSlotId tags
			NodeList nlBannerSlots = docElement.getElementsByTagName("BannerSlotId");

			// Deduplicates by raw text, so slot "3" named by several Ads yields one BannerSlot.
			List<String> values = new ArrayList<String>();

			for (int i = 0; i < nlBannerSlots.getLength(); i++) {

				String valor = obtenerTexto(nlBannerSlots.item(i));

				if (!values.contains(valor)) {
					BannerSlot bsAdd = new BannerSlot(Integer.valueOf(valor));
					listBannnerSlot.put(bsAdd.getId(), bsAdd);
					values.add(valor);
				}
			}

			// Searches all descendants, so Ad elements are found at any depth, in document order.
			NodeList nlAds = docElement.getElementsByTagName("Ad");

			// (Iterate Ads)
			for (int j = 0; j < nlAds.getLength(); j++) {

				Node nodeAd = nlAds.item(j);

				// Obtain childs from Ads node.
				NodeList nlAdChildsList = nodeAd.getChildNodes();

				// Children with other names, including the "#text" whitespace nodes between
				// elements, match no branch and are ignored.
				AdBanner adBanner = new AdBanner();

				List<TargetBannerSlot> listTargetBanerSlot = new ArrayList<TargetBannerSlot>();

				// (Iterate childs)
				for (int k = 0; k < nlAdChildsList.getLength(); k++) {

					Node dato = nlAdChildsList.item(k);
					String etiqueta = dato.getNodeName();
					String texto = obtenerTexto(dato);

					if (etiqueta.equalsIgnoreCase("ActionType")) {
						adBanner.setActionType(texto);
					} else if (etiqueta.equalsIgnoreCase("ClickThroughUrl")) {
						adBanner.setClickThroughUrl(texto);
					} else if (etiqueta.equalsIgnoreCase("Content")) {
						adBanner.setContent(texto);
					} else if (etiqueta.equalsIgnoreCase("DestinationUrl")) {
						adBanner.setDestinationUrl(texto);
					} else if (etiqueta.equalsIgnoreCase("ImpressionTrackingUrl")) {
						adBanner.setImpressionTrackingUrl(texto);
					} else if (etiqueta.equalsIgnoreCase("Properties")) {
						adBanner.setProperties(texto);
					} else if (etiqueta.equalsIgnoreCase("Type")) {
						adBanner.setType(texto);
					} else if (etiqueta.equalsIgnoreCase("TargetBannerSlots")) {
						// This tag has childs
						NodeList nlTargetBannerSlots = dato.getChildNodes();

						for (int l = 0; l < nlTargetBannerSlots.getLength(); l++) {
							Node nodeTgBnSlot = nlTargetBannerSlots.item(l);
							// Whitespace between the elements comes as text nodes.
							if (nodeTgBnSlot.getNodeType() != Node.ELEMENT_NODE) {
								continue;
							}
							NodeList nlTgBnSlotChilds = nodeTgBnSlot.getChildNodes();
							TargetBannerSlot ts = new TargetBannerSlot();
							// Reads the BannerSlotId and Weight children of one target entry as
							// raw strings. They are converted later in fillBannerSlots.
							for (int m = 0; m < nlTgBnSlotChilds.getLength(); m++) {

								Node child = nlTgBnSlotChilds.item(m);

								String label = child.getNodeName();
								String text = obtenerTexto(child);

								if (label.equalsIgnoreCase("BannerSlotId")) {
									ts.setBannerSlotId(text);
								} else if (label.equalsIgnoreCase("Weight")) {
									ts.setWeight(text);
								}
							}

							listTargetBanerSlot.add(ts);

						}
					}
				}

				// Fill listBannerSlot
				fillBannerSlots(adBanner, listTargetBanerSlot, listBannnerSlot);

			}

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// The stream is closed whether parsing succeeded or not.
			if (xmlFileInputStream != null) {
				try {
					xmlFileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// On a parse or I/O error, the slots and ads built so far are returned rather than an
		// empty map.
		return listBannnerSlot;

	}

	/**
	 * Joins the node values of the direct children in order. For <Weight>2.5</Weight> it returns
	 * "2.5", and text split across several text or CDATA nodes comes back as one string.
	 */
	private String obtenerTexto(Node dato) {
		StringBuilder texto = new StringBuilder();
		NodeList fragmentos = dato.getChildNodes();
		for (int k = 0; k < fragmentos.getLength(); k++) {
			texto.append(fragmentos.item(k).getNodeValue());
		}
		return texto.toString();
	}

	/**
	 * For each target, scans every slot for a matching id. A target listed twice for the same slot
	 * therefore adds two copies of the ad to that slot.
	 */
	private void fillBannerSlots(AdBanner adBanner, List<TargetBannerSlot> listTargetBanerSlot,
			HashMap<Integer, BannerSlot> listBannnerSlot) {

		Iterator<TargetBannerSlot> itTgBs = listTargetBanerSlot.iterator();

		// For each target BannerSlot of the Ad
		while (itTgBs.hasNext()) {

			TargetBannerSlot tgBs = itTgBs.next();

			int id = Integer.valueOf(tgBs.bannerSlotId);

			Iterator<BannerSlot> itBs = listBannnerSlot.values().iterator();

			// For each BannerSlot
			while (itBs.hasNext()) {
				BannerSlot actBs = itBs.next();
				if (actBs.getId() == id) {
					// Each slot gets its own copy, so that it keeps its own weight.
					AdBanner slotAdBanner = adBanner.clone();
					// The weight belongs to the target entry, not the ad. For example, "2.5"
					// becomes 2.5 on this slot's copy only.
					slotAdBanner.setWeight(Double.valueOf(tgBs.weight));
					actBs.addAd(slotAdBanner);
				}
			}
		}
	}

	/**
	 * Holds the unparsed BannerSlotId and Weight strings of one TargetBannerSlots child until
	 * fillBannerSlots consumes them.
	 */
	class TargetBannerSlot {

		String bannerSlotId;
		String weight;

		public String getBannerSlotId() {
			return bannerSlotId;
		}

		public void setBannerSlotId(String bannerSlorId) {
			this.bannerSlotId = bannerSlorId;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}
	}
}
