<html>
<head><title>Agents usage</title></head>
<body>
<h1>Agents usage</h1>
</body>
</html>
