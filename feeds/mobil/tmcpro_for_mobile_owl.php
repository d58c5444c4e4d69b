{"list": [
  {"id": 3, "name": "Ostwestfalendamm Richtung Brackwede: Unfall", "street": "B61", "latitude": 52.01, "longitude": 8.52, "type": "unfall"}
]}
