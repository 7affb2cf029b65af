/*
 * Reads an OpenDocument spreadsheet from the URL given as the request id and copies one sheet into
 * a VarSpreadsheet. The first sheet is used unless the request options name another one. IO errors
 * are reported as a SERVICE_ERROR built from the exception's simple class name and its message.
 */
package com.velralor.odsl.service;

import com.github.miachm.sods.Range;
import com.github.miachm.sods.Sheet;
import com.github.miachm.sods.SpreadSheet;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.matrix.VarSpreadsheet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ODSService implements OpenDSLService
{

	@Override
	public String getName() {
		return "ods";
	}

	@Override
	public Var get(ServiceGetRequest request)
	{
		try
		{
			URL urlCSV = new URL(request.getId());

          // Open a URL Stream
          URLConnection urlConn = urlCSV.openConnection();
          try (InputStream inputStream = urlConn.getInputStream()) {
  		SpreadSheet workbook = new SpreadSheet(inputStream);
  		Sheet sheet = workbook.getSheet(0);
  		// The first option, when present, selects the sheet by name instead of index 0.
  		if (request.getOptions() != null && request.getOptions().size() > 0)
  			sheet = workbook.getSheet(request.getOptions().get(0));			
			return extract(sheet);
          }
		}catch(IOException e)
		{
			throw new OpenDSLRuntimeException(ErrorCodes.SERVICE_ERROR, "ODS", e.getClass().getSimpleName() + " : " + e.getMessage());
		}
	}

	
	/**
	 * Walks every cell of the sheet's data range row by row and adds each non-null value as text
	 * at column x, row y, so empty cells are left out.
	 */
	protected Var extract(Sheet sheet)
	{
		VarSpreadsheet vss = new VarSpreadsheet();
		Range range = sheet.getDataRange();
		for (int y = range.getRow(); y <= range.getLastRow(); y++)
		{
			for (int x = range.getColumn(); x <= range.getLastColumn(); x++)
			{
				Object val = sheet.getRange(y, x).getValue();
				if (val != null)
					vss.add(x, y, val.toString());
			}
		}
		return vss;
	}
}
