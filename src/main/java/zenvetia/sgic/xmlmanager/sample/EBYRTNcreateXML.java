/*
 * Builds one EBYRTN message as XML and saves it to ./xmldata/z120811300200_EBYRTN.xml, which is
 * the same file EBYRTNinfoXML reads back. A single DataToXml object, loaded from a mapping file
 * and a template, holds all the state. Header and body fields go in through setData. Then three
 * repeated PURC_LINE_MAX groups, each holding three PURC_SCHE_MAX subgroups, go in through the
 * init, update and final calls. A false return from any setter prints getErrMessage and stops the
 * program before any file is written; otherwise the assembled XML text is printed and passed to
 * FileWriteUtil.genFileCreate.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYRTNcreateXML {

	public static void main(String[] args) {
		TimeUtil time = new TimeUtil();
		
		// Both paths are relative, as is the output path below, so the program only finds its
		// files when started from the directory that holds xmlmapping, templetes and xmldata.
		DataToXml datatoxml = new DataToXml(
				"./xmlmapping/set_EBYRTN.txt"           // Mapping File 
				, "./templetes/temp_EBYRTN.xml"         // XML Templete File *.xml
				);

		// 기초값 설정(Mapping file, Templete) fileParsing Error Check
		// "" empty character 즉, 정상을 의미한다
		if(! (datatoxml.getErrMessage()).equals("")) {
			System.out.println(datatoxml.getErrMessage());
			return;
		}
		
		//XML 자료를 Buffer화 시키고 xmlBuffering값을 설정하는 class 생성
        XMLcreateAdapter xmlcreate = new XMLcreateAdapter();

		// setData(s key값, s Data자료) - 일반노드 값 설정
		
		boolean check = false;		// 설정에러 체크값을 저장
		// An exception from any setter is only printed by the catch below, after which control
		// goes on to getxmlData and the file write. A false return, by contrast, stops the
		// program.
		try {
			

			//********** 전문 HEADER 설정 Area
			check = datatoxml.setData("head_mesg_send", "z120811300200");
			// The same check follows every setter. A false return means the call failed, so the
			// reason is printed from getErrMessage and main returns, and no later field is set and
			// no file is written.
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_mesg_recv", "z120811300200");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_func_code", "53");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_mesg_type", "A00");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_mesg_name", "업체정보테스트");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_mesg_vers", "1.0");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_docu_numb", "0043338 2");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_mang_numb", "13.20060227151000.12345.0043338' '2");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_refr_numb", "0043338 2");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_titl_name", "업체정보테스트");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("head_orga_code", "NTB");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			//********** 전문 HEADER 설정 Area

			

			//********** 전문 BODY 설정 Area
			
			check = datatoxml.setData("GXML_POST", "KT0000173");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("TARD_DATE", "20060228");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("TRAD_TIME", "150010");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("TOTL_AMNT", "50000");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("CMPN_ID", "1111111119");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("BOND_YSNO", "Y");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			check = datatoxml.setData("BANK_YSNO", "Y");
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			// 이전 라인의 결과를 다음 라인 초기화에 넘긴다
			String sx = null;
			// Builds three PURC_LINE_MAX groups. On the first pass sx is still null, so the
			// one-argument init is used. Each later pass hands the String from the previous
			// setMaxelementFinal to init: pass 0 starts fresh, pass 1 receives the result of pass
			// 0, and pass 2 receives that of pass 1.
			for(int i = 0; i < 3; i++) {
				if(sx == null) {
					check = datatoxml.setMaxelementinit("PURC_LINE_MAX");
				} else {
					check = datatoxml.setMaxelementinit("PURC_LINE_MAX", sx);
				}
				if(!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}
				// These update calls sit between this pass's init and the setMaxelementFinal at
				// its end, so they fill the line group opened just above.
				check = datatoxml.setMaxelementUpdate("LINE_SERL", "11");
				if(!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}
				check = datatoxml.setMaxelementUpdate("GOOD_CODE", "A01");
				if(!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}
				check = datatoxml.setMaxelementUpdate("GOOD_NAME", "가나다회사 카테고리");
				if(!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}
				check = datatoxml.setMaxelementUpdate("LINE_AMNT", "10000");
				if(!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}

				// Inside each line, three PURC_SCHE_MAX subgroups are filled, giving 3 × 3 = 9
				// schedule blocks in all. Unlike the outer init, setMaxsubelementinit is given no
				// earlier result.
				for(int j = 0; j < 3; j++) {
					check = datatoxml.setMaxsubelementinit("PURC_SCHE_MAX");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("ITEM_CODE", "90305341");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("ITEM_NAME", "내역");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("SCHE_SERL", "14");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("TOTL_CNTS", "500");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("TRAD_CNTS", "300");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("UNIT_PRIC", "200");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("ITEM_UNIT", "10");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("TAXS_TYPE", "code");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("TAXS_AMNT", "30");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("SCHE_AMNT", "50000");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("TRAD_YSNO", "Y");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}
					check = datatoxml.setMaxsubelementUpdate("SGIC_BOND", "123456");
					if(!check) {
						System.out.println(datatoxml.getErrMessage());
						return;
					}

					//MaxSub Element setData Final
					datatoxml.setMaxsubelementFinal();
				}
				// The returned String is kept in sx, both for the next pass's init and, after the
				// third pass, for setMaxaddData. The result of setMaxsubelementFinal, by contrast,
				// is not kept.
				sx = datatoxml.setMaxelementFinal();
			}
			
			//setAddData를 정리한다
			check = datatoxml.setMaxaddData("PURC_LINE_MAX", sx);
			// setMaxaddData above receives the group name and the sx left by the third
			// setMaxelementFinal, and its result is checked like every setter.
			if(!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			//********** 전문 BODY 설정 Area
		
		} catch(Exception e) {
			// Only the exception text is printed. Execution then continues below with whatever
			// fields were set before the throw.
			System.out.println(e.toString());
		}	// Datafile & BASE XML 설정 Error

		
		// XML DATA 얻기
		String xmldata = null;
		// This is reached after a normal finish of the try block or after an exception. The early
		// returns happen only on a constructor error message or a false setter result.
		xmldata = datatoxml.getxmlData();
		
		// genFileCreate()
		// 자료와 XML File명을 설정함으로 File 생성유무를 구성한다
		
		
		time.check();
		// The XML text is printed before saving, so it is visible even when the write fails.
		System.out.println(xmldata);
		String filename = "./xmldata/z120811300200_EBYRTN.xml";
		// The file name begins with the same code set as head_mesg_send, followed by the message
		// type. genFileCreate reports the outcome as a boolean, which picks the message printed
		// below.
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		if(fileok) {
			System.out.println(filename + " 저장성공");
		} else {
			System.out.println(filename + " 저장실패");
		}
	}
}
